/*
 * Shows the stored user's first name, last name and email in editable fields and sends the edited
 * values to AuthViewModel.saveProfileSettings. The values are sent only after validateInputs finds
 * none of the three fields empty. The LiveData that call returns is observed by
 * profileSettingsObserver, which shows and hides loading and toasts errors. On success it writes
 * the returned user back into preferenceStorage and closes the screen. Field errors are shown one
 * at a time through showValidationMessage.
 */
package com.solmetec.turningpoint.features.home.profile

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.setAppBarBehaviour
import com.solmetec.turningpoint.extensions.getText
import com.solmetec.turningpoint.extensions.setText
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.authentication.AuthViewModel
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.storage.IStorage
import kotlinx.android.synthetic.main.activity_personal_settings.*
import javax.inject.Inject

class PersonalSettingsActivity : BaseActivity() {
    @Inject
    lateinit var preferenceStorage: IStorage

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    var viewModel: AuthViewModel? = null

    override fun inject() = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_settings)
        // Obtained through the injected factory and scoped to this activity. It is also exposed to
        // BaseActivity through getViewModel.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthViewModel::class.java)
        setupListeners()
        loadProfileSettings()
    }

    private fun loadProfileSettings() {
        val savedUser = preferenceStorage.user
        // A missing stored user leaves all three fields empty instead of failing.
        firstNameInputLayout.setText(savedUser?.firstName ?: "")
        secondNameInputLayout.setText(savedUser?.lastName ?: "")
        emailTextInputLayout.setText(savedUser?.emailAddress ?: savedUser?.email?.emailAddress ?: "")
    }

    private fun setupListeners() {
        applyChangesButton.setOnClickListener {
            if (validateInputs()) {
                // Each valid click calls saveProfileSettings again and observes the LiveData it
                // returns, tied to this activity's lifecycle. Nothing is sent while viewModel is
                // null.
                viewModel?.saveProfileSettings(
                    firstNameInputLayout.getText(),
                    secondNameInputLayout.getText(),
                    emailTextInputLayout.getText()
                )?.observe(this, profileSettingsObserver)
            }
        }

        buttonBack.setOnClickListener {
            this.onBackPressed()
        }
        appbarLayout.setAppBarBehaviour(appbarTitle)
    }

    private fun validateInputs(): Boolean {
        var isValid = false
        // Only the first empty field, checked in the order first name, last name, email, gets an
        // error. The method returns true only when all three are non-empty.
        when {
            firstNameInputLayout.getText().isEmpty() -> showValidationMessage(AuthViewModel.Validation.FIRST_NAME)
            secondNameInputLayout.getText().isEmpty() -> showValidationMessage(AuthViewModel.Validation.SECOND_NAME)
            emailTextInputLayout.getText().isEmpty() -> showValidationMessage(AuthViewModel.Validation.EMAIL)
            else -> isValid = true
        }
        return isValid
    }

    /**
     * Handles each status update from the save request; a null resource matches no branch.
     */
    private val profileSettingsObserver = Observer<ApiResponseResource<UserResponse>> {
        when (it?.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> {
                hideLoading()
                // The error message is asserted non-null.
                toast(it.message!!)
            }
            Status.SUCCESS -> {
                hideLoading()
                // The stored user is replaced and the screen closes only when the response reports
                // success. A false flag hides loading but leaves the screen open without a
                // message.
                if (it.data?.success!!) {
                    preferenceStorage.user = it.data?.user!!
                    toast(getString(R.string.save_personal_settings))
                    this.finish()
                }
            }
        }
    }

    /**
     * This screen has no mini player container.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    override fun getViewModel(): BaseViewModel? = viewModel

    /**
     * The back button routes here too, so both paths play the slide-out animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * All five error states are cleared first, so at most one field shows an error. The match is
     * on the enum's name string.
     */
    private fun showValidationMessage(validation: AuthViewModel.Validation) {
        firstNameInputLayout.isErrorEnabled = false
        secondNameInputLayout.isErrorEnabled = false
        emailTextInputLayout.isErrorEnabled = false
        phoneNoInputLayout.isErrorEnabled = false
        mailingAddressInputLayout.isErrorEnabled = false
        when (validation.name) {
            AuthViewModel.Validation.FIRST_NAME.name -> {
                firstNameInputLayout.isErrorEnabled = true
                firstNameInputLayout.error = getString(AuthViewModel.Validation.FIRST_NAME.msgId)
            }
            AuthViewModel.Validation.SECOND_NAME.name -> {
                secondNameInputLayout.isErrorEnabled = true
                secondNameInputLayout.error = getString(AuthViewModel.Validation.SECOND_NAME.msgId)
            }
            AuthViewModel.Validation.EMAIL.name -> {
                emailTextInputLayout.isErrorEnabled = true
                emailTextInputLayout.error = getString(AuthViewModel.Validation.EMAIL.msgId)
            }
            AuthViewModel.Validation.PHONE_NUMBER.name -> {
                phoneNoInputLayout.isErrorEnabled = true
                phoneNoInputLayout.error = getString(AuthViewModel.Validation.PHONE_NUMBER.msgId)
            }
            AuthViewModel.Validation.ADDRESS.name -> {
                mailingAddressInputLayout.isErrorEnabled = true
                mailingAddressInputLayout.error = getString(AuthViewModel.Validation.ADDRESS.msgId)
            }
        }
    }
}
