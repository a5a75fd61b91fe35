/*
 * Chooses the first screen after launch. On each resume, after a three-second delay, it matches
 * the ministry topic subscription to the saved setting, fetches remote config and compares the
 * remote version code with the installed one. Depending on that difference it shows an update
 * dialog or moves on. Moving on goes through gotoNextScreen, which picks home or login from the
 * stored token, connectivity, a token refresh through MainViewModel and the guest-session flag.
 * mViewModel is assigned in onCreate, so gotoNextScreen relies on onCreate having run. The
 * Firebase instance token is saved on its own path and the routing never waits for it.
 */
package com.solmetec.turningpoint.features

import android.content.pm.PackageInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solmetec.turningpoint.BuildConfig
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.dialog.UpdateReminderDialog
import com.solmetec.turningpoint.extensions.isConnected
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.firebase.AppRemoteConfig
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.storage.Settings
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

/**
 * This activity will be responsible for making the decision regarding the first app screen. After checking
 * for a required or optional app update, it opens HomeActivity if the user is logged in or in a guest
 * session, else LoginActivity will be opened.
 */
class MainActivity : BaseActivity() {

    /* -------------------------------------------------- */
    /* ---------------- Properties ---------------------- */
    /* -------------------------------------------------- */

    private lateinit var mViewModel:MainViewModel

    /* -------------------------------------------------- */
    /* ---------------- Injections ---------------------- */
    /* -------------------------------------------------- */


    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Source of the version JSON read in fetchRemoteConfigValues.
     */
    @Inject
    lateinit var remoteConfig : FirebaseRemoteConfig

    /* -------------------------------------------------- */
    /* ---------------- Class Methods ------------------- */
    /* -------------------------------------------------- */

    /**
     * This method is responsible to inject the dependencies into the class
     */
    override fun inject() {
        component.inject(this)
    }

    /**
     * Returns no base view model; this screen keeps its own MainViewModel in mViewModel instead.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Reports no mini-player container for this screen.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    /**
     * onCreate() is called only for once, when the Activity class is instantiated for the first time.
     * @param savedInstanceState Bundle It is responsible for hand all the saved state into the onCreate()
     * It is responsible for initializing all the resources.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The refresh in gotoNextScreen depends on this assignment.
        mViewModel = ViewModelProviders.of(this, viewModelFactory)[MainViewModel::class.java]

        // The token is fetched asynchronously and stored only on success; a failure is silently
        // ignored.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                    override fun onSuccess(result: InstanceIdResult) {
                        tokenStorage.firebaseToken = result.token
                        Timber.d("FirebaseToken %s", result.token)
                    }
                })

    }

    override fun onResume() {
        super.onResume()
        disposable.add(
                Observable.create<Boolean> {
                    it.onNext(true)
                }
                        .delay(3, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            it?.let {
                                // The topic subscription is synced before the version check, so it
                                // happens even when a required-update dialog blocks the user.
                                if (Settings.ministryUpdatesNotifications){
                                    subscribeToMinistry()
                                }else{
                                    unSubscribeToMinistry()
                                }
                                fetchRemoteConfigValues()
                            }
                        })
        )
    }

    private fun fetchRemoteConfigValues() {
        // With a 3600-second minimum interval, cached values younger than an hour are reused
        // instead of being fetched again.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults answer getString when nothing has been fetched or activated yet.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The listener is scoped to this activity, so it is removed if the activity stops before
        // the fetch completes.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        try{
                            val versionConfig = remoteConfig.getString(BuildConfig.VERSION_CONFIG_KEY)
                            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                            val currentVersionCode: Int = packageInfo.versionCode
                            Log.d("version_info", "${currentVersionCode}, ${packageInfo.versionName}")
                            // Any parsing or field error is thrown into the catch below, which
                            // still routes onward.
                            val appRemoteConfig = Gson().fromJson(versionConfig, AppRemoteConfig::class.java)

                            // Prompts appear only when forceUpdate is set and the device SDK is at
                            // least minSdk. For example, with a remote versionCode of 42,
                            // installed 41 gives a difference of 1 and an optional dialog,
                            // installed 40 gives 2 and a required dialog, and 42 or higher goes
                            // straight on.
                            if (Build.VERSION.SDK_INT >= appRemoteConfig.minSdk && appRemoteConfig.forceUpdate){
                                if(appRemoteConfig.versionCode - currentVersionCode == 1){
                                    showOptionalUpdateReminder(appRemoteConfig.versionName)
                                }else if(appRemoteConfig.versionCode - currentVersionCode > 1){
                                    showRequiredUpdateReminder(appRemoteConfig.versionName)
                                }else{
                                    gotoNextScreen()
                                }
                            }else{
                                gotoNextScreen()
                            }
                        }catch (exception: Exception){
                            exception.printStackTrace()
                            gotoNextScreen()
                        }

                    } else {
                        // A failed fetch never blocks the app; routing continues without a version
                        // check.
                        gotoNextScreen()
                    }
                }
    }

    /**
     * The cancel button dismisses the dialog and then continues to the next screen, so the user
     * can skip this update.
     */
    private fun showOptionalUpdateReminder(versionName:String){
        val message = getString(R.string.msg_optional_update, versionName)
        val updateReminderDialog = UpdateReminderDialog(R.layout.dialog_optional_update_reminder, message)
        updateReminderDialog.create(this, false)
        updateReminderDialog.onCancelButtonClick = View.OnClickListener {
            updateReminderDialog.dismiss()
            gotoNextScreen()
        }
    }

    /**
     * No cancel handler is attached, so nothing in this method ever routes past this screen.
     */
    private fun showRequiredUpdateReminder(versionName:String){
        val message = getString(R.string.msg_required_update, versionName)
        val updateReminderDialog = UpdateReminderDialog(R.layout.dialog_required_update_reminder, message)
        updateReminderDialog.create(this, false)
    }

    /**
     * With a stored token and a connection, the refresh result decides between home and login.
     * With a stored token but offline, the user goes home using the existing token. With no token,
     * the guest-session flag decides.
     */
    fun gotoNextScreen() {
        if (tokenStorage.token != null){

            if(isConnected()){
                // Each call creates a new LiveData and observer tied to this activity's lifecycle.
                mViewModel.refreshToken().observe(this, Observer {
                    // ERROR: token refresh failed, SUCCESS: token refreshed; other statuses are ignored
                    when(it.status){
                        Status.ERROR -> {
                            gotoLogin()
                        }
                        Status.SUCCESS -> {
                            gotoHome()
                        }
                    }
                })
            }else{
                gotoHome()
            }

        }else{
            if (tokenStorage.guestSessionStatus){
                gotoHome()
            }else{
                gotoLogin()
            }
        }

    }

    private fun gotoLogin(){
        val loginIntent = LoginActivity.getLaunchIntent(this)
        // The launch intent's extras are forwarded under "app_notification" so the next screen
        // receives any notification payload.
        loginIntent.putExtra("app_notification", intent.extras)
        startActivityWithFadeTransition(loginIntent)
        // Finishing removes this screen from the back stack, so Back does not return to the launch
        // check.
        finish()
    }

    private fun gotoHome(){
        val homeIntent = HomeActivity.getLaunchIntent(this)
        // The same "app_notification" forwarding as for login keeps both destinations consistent.
        homeIntent.putExtra("app_notification", intent.extras)
        startActivityWithFadeTransition(homeIntent)
        finish()
    }
}
