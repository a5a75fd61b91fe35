/*
 * Lets the user request a password reset by email. A click on the restore button first checks the
 * email field locally; if the check fails, an error is shown on that field and no request is made.
 * Otherwise the view model's forgotPassword call returns LiveData, and forgotPasswordObserver
 * follows its status: it shows the loading indicator, shows a toast on error, or opens the success
 * bottom sheet. The view model is stored in a nullable field set in onCreate, so getViewModel
 * returns null and the click does nothing before that point.
 */
package com.solmetec.turningpoint.features.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.isValidEmail
import com.solmetec.turningpoint.extensions.text
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import kotlinx.android.synthetic.main.activity_forgot_password.*
import javax.inject.Inject

class ForgotPasswordActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    var viewModel: AuthViewModel? = null

    override fun getMiniPlayerContainerView(): FrameLayout? = null

    override fun getViewModel(): BaseViewModel? = viewModel

    override fun inject() = component.inject(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[AuthViewModel::class.java]
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun setListener() {
        restoreButton.setOnClickListener {
            if (validateInputs()) {
                // Each valid click starts a new request and attaches the same observer to the
                // LiveData it returns. The activity is the lifecycle owner, so updates stop once
                // it is destroyed.
                viewModel?.forgotPassword(emailTextInputLayout.text)?.observe(this, forgotPasswordObserver)
            }
        }
    }

    private fun validateInputs(): Boolean {
        if (!emailTextInputLayout.text.isValidEmail()) {
            showValidationMessages(AuthViewModel.Validation.EMAIL)
            return false
        }
        return true
    }

    private fun showValidationMessages(validation: AuthViewModel.Validation) {
        // The error is cleared first so an old message does not stay on the field. Only the EMAIL
        // branch turns it back on; any other validation value leaves the field with no error.
        emailTextInputLayout.isErrorEnabled = false
        when (validation.name) {
            AuthViewModel.Validation.EMAIL.name -> {
                emailTextInputLayout.isErrorEnabled = true
                emailTextInputLayout.error = getString(AuthViewModel.Validation.EMAIL.msgId)
            }
        }
    }

    /**
     * A null resource has a null status, matches no branch and is ignored. The ERROR branch needs
     * a non-null message, because the !! throws otherwise.
     */
    private val forgotPasswordObserver = object : Observer<ApiResponseResource<Boolean>> {
        override fun onChanged(apiResource: ApiResponseResource<Boolean>?) {
            when (apiResource?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    toast(apiResource.message!!)
                }
                Status.SUCCESS -> {
                    hideLoading()
                    // The sheet opens only when the result is true. A false result just hides the
                    // loading indicator.
                    if (apiResource.data!!) {
                        val forgotPasswordSuccessBottomSheetDialog = ForgotPassSuccessFragment()
                        forgotPasswordSuccessBottomSheetDialog.show(
                            supportFragmentManager,
                            "ForgotPassSuccessFragment"
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This is the way to start this screen from any context.
         */
        fun getLaunchIntent(context: Context) = Intent(context, ForgotPasswordActivity::class.java)
    }
}
