/*
 * Runs the sign-up screen: it checks the name, email and password fields, then passes them with
 * the subscription checkbox to AuthViewModel.signUp and watches the returned LiveData with
 * signUpObserver. That observer toggles the loading UI and either shows a message or, on success,
 * leaves guest mode and opens HomeActivity. The skip button instead starts a guest session and
 * opens home in a fresh task. onCreate reads viewModelFactory, so injection must have run before
 * it.
 */
package com.solmetec.turningpoint.features.authentication

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.getText
import com.solmetec.turningpoint.extensions.isValidEmail
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.authentication.AuthViewModel.Validation
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject

class SignUpActivity : BaseActivity() {

    companion object {

        /**
         * Returns a plain explicit intent with no flags; callers add any flags they need.
         */
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, SignUpActivity::class.java)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Null until onCreate creates it through the factory; getViewModel hands this same instance to
     * the base class.
     */
    var viewModel: AuthViewModel? = null
    /**
     * A single observer instance is reused for every tap of the create button.
     */
    private val signUpObserver = object : Observer<ApiResponseResource<String>> {
        override fun onChanged(resource: ApiResponseResource<String>?) {
            // A null resource, or a status other than these three, changes nothing.
            when {
                resource?.status == Status.LOADING -> showLoading()
                resource?.status == Status.ERROR -> {
                    hideLoading()
                    // A null or empty server message falls back to the email-taken text, so any
                    // error without text is reported to the user as a taken email.
                    resource.message.let {
                        var errorMsg = it
                        if(errorMsg.isNullOrEmpty()) {
                            errorMsg = this@SignUpActivity.getString(R.string.error_signup_email_taken)
                        }
                        // getString never returns null, so this check only narrows the nullable
                        // type for toast.
                        if (errorMsg != null) {
                            this@SignUpActivity.toast(errorMsg)
                        }
                    }
                }
                resource?.status == Status.SUCCESS -> {
                    hideLoading()
                    // Success data is read inversely: null or empty text means the account was
                    // created, while any non-empty text is shown as a toast and the user stays on
                    // this screen.
                    resource.data.let { message ->
                        if(message.isNullOrEmpty()) {
                            // The guest flag is cleared before home starts, and finish removes
                            // sign-up from the back stack.
                            tokenStorage.enableGuestSession(false)
                            startActivity(HomeActivity.getLaunchIntent(this@SignUpActivity))
                            finish()
                        } else {
                            this@SignUpActivity.toast(message)
                        }
                    }
                }
            }
        }
    }

    override fun inject() {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        viewModel =  ViewModelProviders.of(this, viewModelFactory).get(AuthViewModel::class.java)
        findViewById<AppCompatTextView>(R.id.headerTitleTextView).text = getString(R.string.text_sign_up)
        findViewById<TextInputLayout>(R.id.passwordInputLayout).setTypeface(
            Typeface.createFromAsset(
                assets,
                "jost_500_medium.ttf"
            )
        )
    }

    override fun setListener() {
        super.setListener()
        // CLEAR_TASK together with NEW_TASK removes every earlier activity, so home becomes the
        // only screen in the task.
        findViewById<MaterialButton>(R.id.buttonSkip).setOnClickListener {
            tokenStorage.enableGuestSession(true)
            startActivityWithFadeTransition(
                HomeActivity.getLaunchIntent(this).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }

        findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            // Goes back to the previous screen rather than launching a new one.
            onBackPressed()
        }

        findViewById<MaterialButton>(R.id.createButton).setOnClickListener {
            // The request is sent only after every field passes validation. The safe call does
            // nothing if viewModel is still null, and the observer is tied to this activity's
            // lifecycle.
            if(validateInputs()) {
                viewModel?.signUp(
                    findViewById<TextInputLayout>(R.id.firstNameInputLayout).getText(),
                    findViewById<TextInputLayout>(R.id.lastNameInputLayout).getText(),
                    findViewById<TextInputLayout>(R.id.emailInputLayout).getText(),
                    findViewById<TextInputLayout>(R.id.passwordInputLayout).getText(),
                    findViewById<CheckBox>(R.id.subscriptionCheck).isChecked
                )?.observe(this, signUpObserver)
            }
        }
    }

    private fun validateInputs(): Boolean {
        // All errors are cleared first, so stale messages from an earlier attempt disappear and
        // only the current failure is shown.
        findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.firstNameInputLayout).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.lastNameInputLayout).isErrorEnabled = false
        // Fields are checked in order: first name, last name, email, password. Only the first
        // failure is flagged; for example, an empty last name plus a bad email shows only the
        // last-name error. The password is checked only for emptiness.
        return when {
            findViewById<TextInputLayout>(R.id.firstNameInputLayout).getText().isEmpty() -> {
                showValidationMessage(Validation.FIRST_NAME)
                false
            }
            findViewById<TextInputLayout>(R.id.lastNameInputLayout).getText().isEmpty() -> {
                showValidationMessage(Validation.LAST_NAME)
                false
            }
            !findViewById<TextInputLayout>(R.id.emailInputLayout).getText().isValidEmail() -> {
                showValidationMessage(Validation.EMAIL)
                false
            }
            findViewById<TextInputLayout>(R.id.passwordInputLayout).getText().isEmpty() -> {
                showValidationMessage(Validation.PASSWORD)
                false
            }
            else -> true
        }
    }

    /**
     * This screen has no mini player container.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    override fun getViewModel(): BaseViewModel? = viewModel

    private fun showValidationMessage(validation: Validation) {
        // Matches on the enum's name string; each branch enables the error state on its own field
        // and shows the message from that entry's msgId.
        when (validation.name) {
            Validation.FIRST_NAME.name -> {
                findViewById<TextInputLayout>(R.id.firstNameInputLayout).isErrorEnabled = true
                findViewById<TextInputLayout>(R.id.firstNameInputLayout).error = getString(Validation.FIRST_NAME.msgId)
            }
            Validation.LAST_NAME.name -> {
                findViewById<TextInputLayout>(R.id.lastNameInputLayout).isErrorEnabled = true
                findViewById<TextInputLayout>(R.id.lastNameInputLayout).error = getString(Validation.LAST_NAME.msgId)
            }
            Validation.EMAIL.name -> {
                findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = true
                findViewById<TextInputLayout>(R.id.emailInputLayout).error = getString(Validation.EMAIL.msgId)
            }
            Validation.PASSWORD.name -> {
                findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = true
                findViewById<TextInputLayout>(R.id.passwordInputLayout).error = getString(Validation.PASSWORD.msgId)
            }
        }
    }
}
