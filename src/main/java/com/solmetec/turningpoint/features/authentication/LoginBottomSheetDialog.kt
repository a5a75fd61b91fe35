/*
 * Shows a login form in a bottom sheet and passes the credentials on to a listener after a
 * successful login. The dialog injects itself through its own component and then gets the view
 * model from the injected factory. A shared text watcher enables the login button only while the
 * email is valid and the password is not empty. A click calls login and observes the result: while
 * it loads, the host activity shows its loading indicator. A success with no data reports
 * "email:password" through events and closes the sheet; a success with data shows that data as a
 * toast.
 */
package com.solmetec.turningpoint.features.authentication

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.extensions.getApp
import com.solmetec.turningpoint.extensions.isValidEmail
import com.solmetec.turningpoint.extensions.text
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.injections.components.ViewComponent
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_login.*
import javax.inject.Inject

class LoginBottomSheetDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built lazily from the application component with a ViewModule for the host activity. It is
     * first read in onCreate, when the activity is attached.
     */
    val component: ViewComponent by lazy {
        getApp().component.plus(ViewModule(activity))
    }
    var viewModel: AuthViewModel? = null
    /**
     * Set by the caller. If it is left null, a successful login still closes the sheet but reports
     * nothing.
     */
    var events: LoginEvents? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the next line, because reading viewModelFactory while it is
        // still unset throws UninitializedPropertyAccessException.
        component.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[AuthViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This lets the sheet layout's own rounded background show through.
        container?.setBackgroundResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginButton.setOnClickListener {
            viewModel?.login(emailTextInputLayout.text, passwordTextInputLayout.text)?.observe(
                this, loginObserver
            )
        }

        emailTextInputLayout.editText?.addTextChangedListener(textWatcher)
        passwordTextInputLayout.editText?.addTextChangedListener(textWatcher)
        passwordTextInputLayout.typeface =
            Typeface.createFromAsset(context?.assets, "jost_500_medium.ttf")
    }

    interface LoginEvents {
        fun onSuccessFulLogin(credentials: String)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            loginButton.isEnabled =
                emailTextInputLayout.text.isValidEmail() && passwordTextInputLayout.text.isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Each branch casts the host activity to BaseActivity, and the cast throws if the sheet is
     * hosted by any other activity.
     */
    private val loginObserver = object : Observer<ApiResponseResource<String>> {
        override fun onChanged(apiResource: ApiResponseResource<String>?) {
            when (apiResource?.status) {
                Status.LOADING -> {
                    (activity as BaseActivity).showLoading()
                }
                Status.ERROR -> {
                    (activity as BaseActivity).hideLoading()
                    toast(apiResource.message!!)
                }
                Status.SUCCESS -> {
                    (activity as BaseActivity).hideLoading()
                    // Null or empty data counts as a successful login. Any other text is treated
                    // as a message, and the sheet stays open.
                    if (apiResource.data.isNullOrEmpty()) {
                        events?.onSuccessFulLogin("${emailTextInputLayout.editText?.text}:${passwordTextInputLayout.editText?.text}")
                        dismiss()
                    } else {
                        toast(apiResource.data!!)
                    }
                }
            }
        }
    }
}
