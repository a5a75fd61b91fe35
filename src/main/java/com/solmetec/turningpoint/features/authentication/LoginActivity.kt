/*
 * Login screen that signs a user in by email and password, lets them go on as a guest, and can
 * keep the credentials behind a biometric prompt for later sign-ins. A manual login calls
 * AuthViewModel.login, and one shared observer watches the LiveData it returns to show loading,
 * show errors or open the home screen. Biometric enrollment starts when the bottom sheet reports a
 * successful login: an AES key is made in the Android keystore, the prompt unlocks an encrypting
 * cipher, and the encrypted credentials and their IV go into tokenStorage. A later unlock rebuilds
 * a decrypting cipher from the saved IV, splits the decrypted text into email and password, and
 * sends them through the same login call. The credentials field tells the shared prompt callback
 * which of the two paths is running.
 */
package com.solmetec.turningpoint.features.authentication

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.getText
import com.solmetec.turningpoint.extensions.isValidEmail
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.startActivityWithSharedElementTransition
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import java.security.KeyStore
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*
import timber.log.Timber

/**
 * Implements LoginBottomSheetDialog.LoginEvents so the bottom sheet can hand the typed credentials
 * back through onSuccessFulLogin.
 */
class LoginActivity : BaseActivity(), LoginBottomSheetDialog.LoginEvents {


    /**
     * Filled by inject() and read in onCreate, so injection has to happen before onCreate builds
     * the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    var viewModel: AuthViewModel? = null
    var isBiometricEnrolled = true
    /**
     * One observer is shared by the login button and the biometric unlock path, so both end the
     * same way. A null resource matches no branch and does nothing.
     */
    private val loginObserver = object : Observer<ApiResponseResource<String>> {

        override fun onChanged(resource: ApiResponseResource<String>?) {
            when (resource?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    this@LoginActivity.toast(resource!!.message!!)
                }
                Status.SUCCESS -> {
                    hideLoading()
                    val token = resource!!.data
                    // A null or empty payload counts as a finished login and opens home. Any
                    // non-empty payload is only shown as a toast, and the user stays on this
                    // screen.
                    if (token.isNullOrEmpty()) {
                        moveToNextAsNonGuest()
                    } else {
                        this@LoginActivity.toast(token)
                    }
                }
            }
        }
    }

    companion object {
        fun getLaunchIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }


    override fun inject() {
        (component.inject(this))
    }

    override fun setListener() {
        // Both this handler and the forgot-password one use loginButton as the shared element
        // under one transition name, so the target screens must use that same name string.
        createAccountButton.setOnClickListener {
            val intent = SignUpActivity.getLaunchIntent(this)
            val sharedElement = loginButton

            val sharedElementName = getString(R.string.auth_shared_element_transition_name)
            startActivityWithSharedElementTransition(intent, sharedElement, sharedElementName)
        }

        forgotPasswordTextView.setOnClickListener {
            val intent = ForgotPasswordActivity.getLaunchIntent(this)
            val sharedElement = loginButton

            val sharedElementName = getString(R.string.auth_shared_element_transition_name)
            startActivityWithSharedElementTransition(intent, sharedElement, sharedElementName)
        }

        // Marks the session as guest, forwards this activity's launch extras to home, and finishes
        // so Back does not come back to login.
        buttonSkip.setOnClickListener {
            tokenStorage.enableGuestSession(true)
            startActivityWithFadeTransition(HomeActivity.getLaunchIntent(this).putExtras(intent))
            finish()
        }

        loginButton.setOnClickListener {
            // Does nothing while viewModel is still null, which is the case until onCreate assigns
            // it.
            viewModel?.let { viewModel ->
                val data = viewModel.login(emailTextInputLayout.getText(),
                    passwordTextInputLayout.getText())
                data?.observe(this, loginObserver)
            }
        }


        // Both fields share one watcher, so an edit in either one re-checks the whole form.
        emailTextInputLayout.editText?.addTextChangedListener(textWatcher)
        passwordTextInputLayout.editText?.addTextChangedListener(textWatcher)
        passwordTextInputLayout.setTypeface(
            Typeface.createFromAsset(assets, "jost_500_medium.ttf")
        )

    }

    /**
     * The transformation has to match the block mode and padding given to the keystore key in
     * onSuccessFulLogin, or the keystore rejects cipher.init.
     */
    private fun getCipher() : Cipher {
        return Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/" +
                        KeyProperties.BLOCK_MODE_CBC + "/" +
        KeyProperties.ENCRYPTION_PADDING_PKCS7)
    }

    /**
     * Picks how the biometric button behaves from the device's capability check. Any result not
     * listed below leaves the button visible with no click handler.
     */
    private fun initBioMetric() {
        val biometricManager = androidx.biometric.BiometricManager.from(this)
        when (biometricManager.canAuthenticate()) {
            androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS ->{
                btnBioMetric.setOnClickListener {
                    // Without stored biometric data, a tap opens the bottom sheet to collect
                    // credentials; that leads to onSuccessFulLogin and enrollment.
                    if(!tokenStorage.isBiometricConfigured){
                        with(LoginBottomSheetDialog()){
                            events = this@LoginActivity
                            show(supportFragmentManager, "")
                        }
                    } else {
                       try {
                           val secretKey = getSecretKey()
                           val cipher = getCipher()
                           // Decryption in CBC mode needs the same IV that the enrollment cipher
                           // produced, which is why it is stored next to the ciphertext.
                           cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(
                               tokenStorage.getIV()))

                           // The key needs user authentication, so the cipher is only usable for
                           // doFinal after the prompt succeeds; the callback then gets it back
                           // through result.cryptoObject.
                           biometricPrompt.authenticate(
                               promptInfo,
                               BiometricPrompt.CryptoObject(cipher)
                           )
                       }catch (e: Exception){
                           // The match is on the exact message text. When it matches, null is
                           // passed to the same call that stores the ciphertext on enrollment, and
                           // the user is told to set up again.
                           if(e.message == "Key permanently invalidated"){
                               tokenStorage.configureBiometric(null)
                               this@LoginActivity.toast("Bio metric configuration has been changed.")
                           } else {
                               // Any other setup error (such as a missing stored IV) is told too.
                               this@LoginActivity.toast(e.message ?: getString(R.string.something_went_wrong))
                           }
                       }
                    }
                }
                Timber.d( "App can authenticate using biometrics.")
            }
            androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                btnBioMetric.visibility = View.GONE
                Timber.e( "MY_APP_TAG : No biometric features available on this device.")
            }
            // The button stays visible here but only explains, with a toast, why it cannot be
            // used.
            androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->{
                btnBioMetric.setOnClickListener {
                    this@LoginActivity.toast("You have not associated any biometric credentials with your account.")
                }

            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                btnBioMetric.visibility = View.GONE
                Timber.e( "MY_APP_TAG : Biometric features are currently unavailable.")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        /**
         *
         * get viewModel
         * */
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthViewModel::class.java)

        // This runs before biometricPrompt and promptInfo are assigned below. That works only
        // because the click handler reads them on a tap, after onCreate has finished.
        initBioMetric()

        // The main executor makes the prompt callbacks run on the UI thread, where they show
        // toasts and start activities.
        executor = ContextCompat.getMainExecutor(this)

        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // During enrollment the password login has already succeeded, so a cancel (or the
                // negative button) still goes on to home, without saving biometric data. The codes
                // are checked, as the text depends on the device and its language. On the unlock
                // path a cancel only shows the toast.
                if(credentials.isNotEmpty() && (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON)){
                    // Clearing credentials first means a later prompt on this screen takes the
                    // unlock path.
                    credentials = ""
                    moveToNextAsNonGuest()
                }
                Toast.makeText(
                    applicationContext,
                    "Authentication error: $errString", Toast.LENGTH_SHORT
                ).show()


            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                if(credentials.isNotEmpty()){
                    // Enrollment path: encrypts the credential text, converted to bytes as UTF-8,
                    // with the cipher the prompt has just unlocked.
                    val encryptedData = result.cryptoObject?.cipher?.doFinal(
                        credentials.toByteArray())

                    // The IV is read only now because the encrypting cipher was started without
                    // one and made its own.
                    tokenStorage.saveIv(result.cryptoObject?.cipher?.iv)
                    tokenStorage.configureBiometric(encryptedData)
                    moveToNextAsNonGuest()
                }else {
                    // Unlock path: decrypts the stored ciphertext with the cipher that was set up
                    // from the saved IV.
                    val decryptedData = result.cryptoObject?.cipher?.doFinal(
                        tokenStorage.biometricData
                    )

                    val credentials = String(decryptedData!!, Charsets.UTF_8)
                    viewModel?.let { viewModel ->
                        val splitCredentials= credentials.split(":", limit = 2)
                        val data = viewModel.login(splitCredentials[0],
                            splitCredentials[1])
                        data?.observe(this@LoginActivity, loginObserver)
                    }
                }

            }

            // Called for a biometric that does not match. The prompt stays open for another try,
            // so only a toast is shown.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(
                    applicationContext, "Authentication failed",
                    Toast.LENGTH_SHORT
                ).show()


            }
        }

        biometricPrompt = BiometricPrompt(
            this,
            executor,
            callback
        )


        // Prompt text for the unlock path. onSuccessFulLogin replaces it with enrollment text, and
        // nothing here sets it back for the rest of this activity's life.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric login for ${getString(R.string.app_name)}")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Enter Credentials manually")
            .build()

    }


    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // The button is enabled only while the email passes isValidEmail and the password is
            // not empty.
            loginButton.isEnabled = emailTextInputLayout.getText().isValidEmail() &&
                    passwordTextInputLayout.getText().isNotEmpty()

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }


    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    /**
     * Hands the AuthViewModel to the base class; it is null until onCreate assigns it.
     */
    override fun getViewModel(): BaseViewModel? = viewModel

    /**
     * Clears the guest flag set by the skip button, then opens home with this activity's launch
     * extras and finishes this screen.
     */
    private fun moveToNextAsNonGuest() {
        tokenStorage.enableGuestSession(false)
        val intent = HomeActivity.getLaunchIntent(this).putExtras(this.intent)

        startActivity(intent)
        finish()
    }

    /**
     * Returns null when no entry exists under the alias or when it is not a secret key; a null key
     * then makes cipher.init throw, and the callers catch that.
     */
    private fun getSecretKey(): SecretKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null)
        return keyStore.getKey("tpLogin", null) as? SecretKey
    }

     /**
      * Non-empty only between a bottom-sheet login and the end of its enrollment prompt; the
      * prompt callbacks use this to choose between encrypting and decrypting.
      */
     var credentials: String = ""

    /**
     * Stores the credentials first, then makes a new key and opens the prompt so the user must
     * confirm before the credentials are encrypted.
     */
    override fun onSuccessFulLogin(credentials: String) {
        this.credentials = credentials
        try{
            // Below API 23 no key is made here, so getSecretKey finds only a key left from an
            // earlier enrollment, if one exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                        "tpLogin",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        // Invalidate the keys if the user has registered a new biometric
                        // credential, such as a new fingerprint. Can call this method only
                        // on Android 7.0 (API level 24) or higher.
                        .setInvalidatedByBiometricEnrollment(true)
                        .build()
                    generateSecretKey(keyGenParameterSpec)
                }else{
                    // The same spec without the enrollment-invalidation flag, for API 23, where
                    // that setter is not available.
                    val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                        "tpLogin",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .build()
                    generateSecretKey(keyGenParameterSpec)
                }
            }
            // This is the Cipher you'll use to create a CryptoObject
            val cipher = getCipher()


            // Encrypt mode is started without an IV, so the cipher makes one, which
            // onAuthenticationSucceeded saves.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())

            promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric login for ${getString(R.string.app_name)}")
                .setSubtitle("Verify Your Identity")
                .setNegativeButtonText("Enter Credentials manually")
                .build()
            biometricPrompt.authenticate(
                promptInfo,
                BiometricPrompt.CryptoObject(cipher)
            )
        }catch(e: Exception) {
            this@LoginActivity.toast(e.message!!)
        }

    }


    /**
     * Makes the AES key inside the Android keystore, where it is stored under the alias in the
     * spec and read back later by getSecretKey.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun generateSecretKey(keyGenParameterSpec: KeyGenParameterSpec): SecretKey {

        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGenerator.init(keyGenParameterSpec)
        return keyGenerator.generateKey()
    }
}
