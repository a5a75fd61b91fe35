/*
 * Shows a web page full screen, loading the URL from its arguments with a device-ID header and
 * showing loadingView while each page loads. When the page asks to register for notifications, the
 * dialog stores the preferred time on the activity-scoped TakeoverDialogViewModel and goes through
 * PermissionsDialog if notifications are off. It then registers the Firebase token and reports the
 * result back by calling a JavaScript function in the page. onCreate injects and fetches the view
 * model before onCreateView builds the web view.
 */
package com.solmetec.turningpoint.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.extensions.getApp
import com.solmetec.turningpoint.features.common.TpWebViewClient
import com.solmetec.turningpoint.features.common.WebViewListener
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.injections.components.ViewComponent
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.Installation
import kotlinx.android.synthetic.main.dialog_takeover.*
import kotlinx.android.synthetic.main.dialog_takeover.view.*
import java.util.HashMap
import javax.inject.Inject

class TakeoverDialog(url: String = "") : DialogFragment(), WebViewListener {

    // Kept in the arguments, which the system hands back to the no-argument instance it makes
    // when it recreates the dialog (after a rotation or a process restore).
    init { arguments = bundleOf("url" to url) }
    private val url get() = requireArguments().getString("url", "")

    //region Dependencies
    private val component by lazy { getApp(this).component.plus(ViewModule(activity)) }

    /**
     * Filled by component.inject in onCreate; the component is built lazily from the app component
     * plus a ViewModule for the host activity.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    //endregion

    private lateinit var mWebView: WebView

    /**
     * Scoped to the activity through requireActivity(), so it outlives this dialog and is shared
     * with other users of the same activity.
     */
    private lateinit var mViewModel: TakeoverDialogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the ViewModelProvider call, which reads the lateinit viewModelFactory.
        component.inject(this)

        // Injects the ViewModel
        mViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(TakeoverDialogViewModel::class.java)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_takeover, container, false).apply {
            // Assigned before loadWebView runs, which reads this lateinit field.
            mWebView = findViewById(R.id.webView)
            btnClose.setOnClickListener { dismiss() }
        }

        loadWebView()

        return view
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView() {
        mWebView.settings.javaScriptEnabled = true
        // The client forwards page events to this dialog's WebViewListener methods through its
        // listner field.
        mWebView.webViewClient = TpWebViewClient(requireContext()).apply {
            // Add the listener
            listner = this@TakeoverDialog
        }

        // Add the request headers
        val requestHeaders = HashMap<String, String>()
        requestHeaders[REQUEST_HEADER_DEVICE_ID] = Installation.id(requireContext())

        // Load the URL with the headers
        mWebView.loadUrl(url, requestHeaders)
    }



    //region WebViewListener Implementation
    override fun onPageStarted(view: WebView?, url: String?) {
        loadingView.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loadingView.visibility = View.GONE
    }

    override fun onRegisterFirebaseToken(preferredNotificationTime: String) {
        // Stored first, so it is set before either branch starts a registration.
        mViewModel.preferredNotificationTime = preferredNotificationTime

        // Checks if notifications are permitted
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            // Permitted
            registerFirebaseToken()

        } else {
            // Prompts the user for notification permissions
            val alertDialog = PermissionsDialog()
            alertDialog.permissionsDialogListener = object : PermissionsDialog.PermissionsDialogListener {
                override fun onPermissionsDenied() {
                    // A denial still sends the registration; choosing OK in PermissionsDialog
                    // sends none from here.
                    registerFirebaseToken()
                }

            }

            // Throws ClassCastException unless the host activity is a BaseActivity;
            // registerFirebaseToken makes the same cast.
            val activity = activity as BaseActivity
            alertDialog.create(activity, false)
        }
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the client so the web view stops calling back into this dialog after it is
        // destroyed.
        mWebView.webViewClient = null
    }


    private fun registerFirebaseToken() {
        // Gets the Firebase push notification token
        val firebaseToken = (activity as BaseActivity).tokenStorage.firebaseToken ?: ""

        // Gets the Turning Point API token
        val webToken = (activity as BaseActivity).tokenStorage.webToken
        val deviceId = Installation.id(requireContext())


        // Success needs Status.SUCCESS and notifications enabled at response time. A user who denied is
        // reported false even when the request succeeds.
        mViewModel.registerFirebaseToken(firebaseToken, webToken, deviceId).observe(viewLifecycleOwner, Observer { resource ->
            var isSuccessful = resource.status == Status.SUCCESS

            // Checks if notifications are permitted
            isSuccessful = isSuccessful && NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

            // Runs for every emission, so the page may be called more than once; each non-SUCCESS
            // emission reports false.
            registerNotificationTokenSuccess(isSuccessful)
        })
    }

    private fun registerNotificationTokenSuccess(success: Boolean) {
        // For example, a successful registration runs
        // javascript:registerNotificationTokenSuccess(true); in the page. No result callback is
        // passed.
        mWebView.evaluateJavascript("javascript:registerNotificationTokenSuccess($success);", null)
    }
}
