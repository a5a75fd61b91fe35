/*
 * Runs a change-password screen. The submit button is enabled only while all three password fields
 * hold text. A click checks that the new password matches its confirmation, then asks
 * AuthViewModel to change the password and watches the stream of resources it returns. A loading
 * status shows the loader. Success stores the first element of the response data as the token,
 * with the current time, then shows a toast and closes the screen. An error shows a toast whose
 * text depends on whether the message is null or empty.
 */
package com.solmetec.turningpoint.features.home.profile.changePassword

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.getText
import com.solmetec.turningpoint.extensions.setAppBarBehaviour
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.authentication.AuthViewModel
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.storage.IStorage
import kotlinx.android.synthetic.main.activity_change_password.*
import java.util.Date
import javax.inject.Inject

class ChangePasswordActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory


    @Inject
    lateinit var preferenceStorage: IStorage

    lateinit var viewModel: AuthViewModel


    override fun inject() {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // viewModelFactory must already be injected here, or reading the lateinit field throws.
        // viewModel must be assigned before setupListeners runs, because the click handler reads
        // it.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[AuthViewModel::class.java]

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setupListeners()
    }

    private fun setupListeners() {
        // when click on change password button
        changePasswordButton.setOnClickListener {
            if (isDataValid()) {
                // Each valid click starts a new call and attaches changePasswordObserver to the
                // LiveData it returns. This activity is the lifecycle owner, so updates stop once
                // the activity is destroyed.
                viewModel.changePassword(
                    currentPasswordTextInputLayout.getText(),
                    newPasswordTextInputLayout.getText(),
                    confirmNewPasswordTextInputLayout.getText()
                ).observe(this, changePasswordObserver)

            }
        }

        buttonBack.setOnClickListener{onBackPressed()}

        // All three fields share one watcher, so an edit in any of them recomputes the button
        // state from all three.
        oldPassEditText.addTextChangedListener(textWatcher)
        newPassEditText.addTextChangedListener(textWatcher)
        newConfirmPassEditText.addTextChangedListener(textWatcher)
        currentPasswordTextInputLayout.typeface = Typeface.createFromAsset(assets, "jost_500_medium.ttf")
        newPasswordTextInputLayout.typeface = Typeface.createFromAsset(assets, "jost_500_medium.ttf")
        confirmNewPasswordTextInputLayout.typeface = Typeface.createFromAsset(assets, "jost_500_medium.ttf")
        appbarLayout.setAppBarBehaviour(appbarTitle)
    }

    private var textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Only emptiness is checked here. For example "a", "b", "b" enables the button, and
            // isDataValid catches the mismatch on click.
            changePasswordButton.isEnabled = !oldPassEditText.text.isNullOrEmpty()
                    && !newPassEditText.text.isNullOrEmpty()
                    && !newConfirmPassEditText.text.isNullOrEmpty()
        }
    }


    /**
     * Errors on all three layouts are cleared first, so an error fixed since the last click
     * disappears. The only check is the confirmation: new "abc" with confirm "abd" puts an error
     * on the confirm field and returns false.
     */
    private fun isDataValid(): Boolean {
        var result = true

        newPasswordTextInputLayout.isErrorEnabled = false
        currentPasswordTextInputLayout.isErrorEnabled = false
        confirmNewPasswordTextInputLayout.isErrorEnabled = false

        //check newPassEditText != newConfirmPassEditText
        if (newPasswordTextInputLayout.getText() != confirmNewPasswordTextInputLayout.getText()) {
            showValidations(AuthViewModel.Validation.CONFIRM_PASS)
            result = false
        }

        return result
    }


    private val changePasswordObserver: Observer<ApiResponseResource<Any>> = object : Observer<ApiResponseResource<Any>> {
        override fun onChanged(resource: ApiResponseResource<Any>?) {
            // A null resource or any other status does nothing.
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    // The first element of the response data becomes the stored token, and its
                    // update time is saved in epoch milliseconds.
                    preferenceStorage.token = (resource.data as ArrayList<String>)[0]
                    preferenceStorage.tokenUpdateTime = Date().time


                    this@ChangePasswordActivity.toast(getString(R.string.message_password_changed_success))
                    finish()
                }
                Status.ERROR -> {
                    hideLoading()
                    this@ChangePasswordActivity.toast(
                        when {
                            // A null message shows unknown_error and an empty one shows
                            // something_went_wrong. Any other message is shown as it came.
                            resource.message == null -> getString(R.string.unknown_error)
                            resource.message.isEmpty() -> getString(R.string.something_went_wrong)
                            else -> resource.message
                        }
                    )
                }
                // The loader stays up until a SUCCESS or ERROR update calls hideLoading.
                Status.LOADING -> showLoading()
            }
        }
    }

    private fun showValidations(validation: AuthViewModel.Validation) {
        // Matches by enum name, so any Validation other than OLD_PASSWORD or CONFIRM_PASS shows
        // nothing. Each handled case enables the error on its layout and sets the text from the
        // value's msgId.
        when (validation.name) {
            AuthViewModel.Validation.OLD_PASSWORD.name -> {
                currentPasswordTextInputLayout.isErrorEnabled = true
                currentPasswordTextInputLayout.error = getString(validation.msgId)
            }
            AuthViewModel.Validation.CONFIRM_PASS.name -> {
                confirmNewPasswordTextInputLayout.isErrorEnabled = true
                confirmNewPasswordTextInputLayout.error = getString(validation.msgId)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so both the system back action and buttonBack leave with the
        // slide-from-left and slide-to-right animations.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    override fun getMiniPlayerContainerView(): FrameLayout? {
        // This screen provides no mini player container.
        return null
    }

    /**
     * Hands this screen's AuthViewModel to the base class. Reading it before onCreate assigns it
     * throws, because the field is lateinit.
     */
    override fun getViewModel(): BaseViewModel? = viewModel
}
