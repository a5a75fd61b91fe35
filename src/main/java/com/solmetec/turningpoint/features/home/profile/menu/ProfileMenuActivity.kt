/*
 * Builds the profile menu screen. Buttons open the settings, password and donation-history screens
 * with a slide transition, and three links open URLs in the browser. onCreate binds the layout,
 * attaches the button listeners and sets the log-in/log-out label from whether tokenStorage holds
 * both a token and a user. It then loads the two Wi-Fi switches from preferenceStorage. The
 * switches write back to preferenceStorage only through the listeners set in setListener. Logging
 * out clears the token and user after a confirm dialog and restarts at LoginActivity in a new
 * task.
 */
package com.solmetec.turningpoint.features.home.profile.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.setAppBarBehaviour
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.startActivityWithSlideTransition
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.showConfirmDialog
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.profile.PersonalSettingsActivity
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryActivity
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsActivity
import com.solmetec.turningpoint.storage.IStorage
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_profile_menu.*
import javax.inject.Inject

class ProfileMenuActivity : BaseActivity() {


    @Inject
    lateinit var preferenceStorage: IStorage

    /**
     * Returns null, so this screen has no mini player container.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    override fun inject() {
        component.inject(this)
    }

    /**
     * Assigned in onCreate, so getViewModel throws UninitializedPropertyAccessException if it is
     * called before then.
     */
    private lateinit var viewModel: ProfileMenuViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_menu)
        // The toolbar id comes from the app resources
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // ViewModelProviders scopes the instance to this activity, so the same view model is
        // returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(ProfileMenuViewModel::class.java)
        setupListeners()
        setupUser()
        // These are click listeners, not checked-change listeners, so setting isChecked here does
        // not write the values straight back to storage.
        downloadSettingSwitch.isChecked = preferenceStorage.shouldDownloadOverWifi()
        streamSettingSwitch.isChecked = preferenceStorage.shouldStreamOnWifiOnly()

    }

    private fun setupUser() {
        // Account-only buttons are shown only when both a token and a user are stored, as the
        // log-out button below requires.
        if (tokenStorage.token == null || tokenStorage.user == null) {
            buttonChangePassword.visibility = View.GONE
            buttonDonationHistory.visibility = View.GONE
            buttonPersonalSettings.visibility = View.GONE
            logoutTextView.text = getString(R.string.text_login)
        } else {
            logoutTextView.text = getString(R.string.log_out)
        }
    }

    private fun setupListeners() {
        buttonChangePassword.setOnClickListener {
            startActivityWithSlideTransition(Intent(this, ChangePasswordActivity::class.java))
        }
        buttonPrivacyPolicy.setOnClickListener {
            openUrlInBrowser(getString(R.string.privacy_policy_url))
        }
        buttonDonationHistory.setOnClickListener {
            startActivityWithSlideTransition(Intent(this, DonationHistoryActivity::class.java))
        }
        buttonHelp.setOnClickListener {
            openUrlInBrowser(getString(R.string.help_center_url))
        }
        aboutButton.setOnClickListener {
            openUrlInBrowser(getString(R.string.about_url))
        }
        buttonPersonalSettings.setOnClickListener {
            startActivityWithSlideTransition(Intent(this, PersonalSettingsActivity::class.java))
        }
        buttonBack.setOnClickListener {
            onBackPressed()
        }
        // The same button logs in or logs out, using the same token-and-user test as setupUser, so
        // its action matches the label set there.
        buttonLogout.setOnClickListener {
            if (tokenStorage.token == null || tokenStorage.user == null) {
                showLogin()
            } else {
                logoutUser()
            }
        }

        buttonNotifications.setOnClickListener {
            startActivityWithSlideTransition(Intent(this, NotificationSettingsActivity::class.java))
        }
        // The app bar title is passed to the layout's extension so that its behaviour is tied to
        // the app bar.
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbarLayout)
        val appBarTitle:TextView = findViewById<TextView>(R.id.appbarTitle)
        appBarLayout.setAppBarBehaviour(appBarTitle)

    }

    override fun setListener() {
        downloadSettingSwitch.setOnClickListener{
            // Inside a click listener, isChecked already holds the toggled state, so the stored
            // value is the one the user just chose.
            preferenceStorage.downloadOverWifiOnly(downloadSettingSwitch.isChecked)
        }
        streamSettingSwitch.setOnClickListener{
            preferenceStorage.streamOverWifiOnly(streamSettingSwitch.isChecked)
            performWifiStremOnly(streamSettingSwitch.isChecked)
        }

    }
    /**
     * Storage is cleared only when the dialog's positive button is pressed. Cancelling leaves the
     * user logged in.
     */
    private fun logoutUser() {
        showConfirmDialog(
                getString(R.string.log_out),
                getString(R.string.text_confirm_logout),
                getString(R.string.log_out),
                getString(android.R.string.cancel))
        { _, _ ->
            tokenStorage.removeToken()
            // The token and user are removed before navigating, so the login screen starts with no
            // stored session.
            tokenStorage.removeUser()
            showLogin()
        }
    }

    private fun showLogin() {
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so pressing back on the
        // login screen cannot return to this menu.
        val intent = Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityWithFadeTransition(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs for both the system back button and buttonBack. It plays a slide that mirrors the
        // screen's slide-in.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }
}
