/*
 * HomeActivity shows one of five tab fragments in a single container, switching on bottom-bar
 * taps, on the OfflineContentFragmentListener callbacks and on deep links. onCreate picks the
 * profile tab (ProfileFragment or GuestProfileFragment) from token storage and starts the location
 * flow. That flow runs from checkForLocation through a permission request, or a dialog limited to
 * one every 90 days, to onRequestPermissionsResult and then fetchLocation. fetchLocation checks
 * device settings, sending failures that the user can resolve to onActivityResult, and takes fused
 * location updates until two fixes in a row match. The "locationPermission" preferences hold the
 * last denial time, and the "location" preferences hold coordinates and a settings flag.
 */
package com.solmetec.turningpoint.features.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment
import com.solmetec.turningpoint.features.home.profile.ProfileFragment
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragmentListener
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.media.PlayerStatus
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import java.util.Date
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_home.*
import timber.log.Timber

class HomeActivity : BaseActivity(), OfflineContentFragmentListener {

    companion object {
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: HomeViewModel

    override fun inject() {
        component.inject(this)
    }

    override fun getViewModel(): BaseViewModel = viewModel

    /**
     * These four fragments are built once with the activity, and each tab switch reuses the same
     * instance.
     */
    private val todayFragment: Fragment = TodayFragment.newInstance()
    private val listenFragment: Fragment = ListenFragment.newInstance()
    private val watchFragment: Fragment = WatchFragment.newInstance()
    private val readFragment: Fragment = ReadFragment.newInstance()
    /**
     * Set in onCreate before any select call can reach it. It is chosen once per activity
     * instance, so a later sign-in or sign-out does not change it until the activity is recreated.
     */
    private lateinit var profileFragment: Fragment

    /**
     * Set true by the location callback when a fix differs from the stored one, and false when a
     * fix repeats or a resolvable settings failure occurs. While true, fetchLocation returns at
     * once.
     */
    var areLocationUpdatesRunning = false
    private var locationCallBack: LocationCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(HomeViewModel::class.java)

        // A ProfileFragment needs both a token and a user, and otherwise the guest fragment is
        // used.
        profileFragment =
            if (tokenStorage.token != null && tokenStorage.user != null) {
                ProfileFragment.newInstance()
            } else GuestProfileFragment.newInstance()

        // A recreated activity (after a rotation) keeps the tab its bottom bar restores, whose
        // fragment the fragment manager restores.
        if (savedInstanceState == null) selectToday()

        // Runs on every onCreate, including recreation, so the permission and settings checks
        // repeat.
        checkForLocation()

        // Fetch the data from intent
        bottomNavigation.post { deepLinkManager.navigate(this, intent.data) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The activity already has its views here, so the deep link is routed without posting.
        deepLinkManager.navigate(this, intent?.data)
        Timber.d("Intent_URL ${intent?.data?.host}")
        Timber.d("Intent_URL ${intent?.data?.getQueryParameter("url")}")
    }

    /**
     * Exposes the bottom bar to code outside the activity.
     */
    val bottomNavigationView: BottomNavigationView
        get() = bottomNavigation

    /**
     * Search opens SearchActivity. The value returned is the superclass result for every item,
     * including search.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.search -> showSearchScreen()
            else -> super.onOptionsItemSelected(item)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_bar, menu)

        // Returning true lets the inflated top_bar menu be shown.
        return true
    }

    override fun setListener() {
        super.setListener()

        // Keeps labels visible on all items whatever their count.
        bottomNavigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        bottomNavigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menu_today -> selectToday()
                R.id.menu_listen -> selectListen()
                R.id.menu_watch -> selectWatch()
                R.id.menu_read -> selectRead()
                R.id.menu_profile -> selectProfile()
            }

            // Returning true makes the bar highlight the tapped item, including for ids the when
            // does not match.
            return@setOnNavigationItemSelectedListener true
        }
    }


    override fun onCurrentRadioButtonTap() {
        // Moves the bar's highlight to the matching tab, and the select call then shows that tab's
        // fragment.
        bottomNavigation.selectedItemId = R.id.menu_listen
        selectListen()
    }

    override fun onCurrentTvButtonTap() {
        bottomNavigation.selectedItemId = R.id.menu_watch
        selectWatch()
    }

    override fun onReadButtonTap() {
        bottomNavigation.selectedItemId = R.id.menu_read
        selectRead()
    }

    /**
     * Supplies the container in which the mini player is placed.
     */
    override fun getMiniPlayerContainerView(): FrameLayout {
          return miniPlayerContainer
    }

    private fun showSearchScreen() {
        startActivityWithFadeTransition(Intent(this, SearchActivity::class.java))
    }

    private fun selectToday() {
        select(todayFragment)
    }

    private fun selectListen() {
        select(listenFragment)
    }

    private fun selectWatch() {
        select(watchFragment)
    }

    private fun selectRead() {
        select(readFragment)
    }

    private fun selectProfile() {
        select(profileFragment)
    }

    private fun select(fragment: Fragment) {
        // Replaces whatever is in homeContainer. It adds no back-stack entry, so tab switches
        // never raise backStackEntryCount, and the commit runs asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.homeContainer, fragment).commit()
    }

    override fun onBackPressed() {
        // While audio plays or picture-in-picture is on and no fragment is stacked, Back sends the
        // user to the launcher, so this activity stays alive instead of finishing. Since tab
        // switches add no entries, this applies on every tab.
        if (playerManager.playerStatus.value == PlayerStatus.PLAYING || playerManager.playerPIPStatus.value == true ) {
            val backstackCount = this.supportFragmentManager.backStackEntryCount
            if (backstackCount == 0) {
                val startMain = Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
                return
            }
        }
        // Trigger the default action
        super.onBackPressed()
    }

             /*---------------- PERMISSION TO GRAB CURRENT LOCATION STARTS HERE --------------*/


    fun checkForLocation(){
        // The prompt path runs only when neither fine nor coarse location is granted. Holding
        // either one goes straight to fetchLocation.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Holds 0 if no denial has been recorded yet.
            val oldTime= this.getSharedPreferences("locationPermission", Context.MODE_PRIVATE).getLong("lastLocationRequestTime", 0)

            // The window is 86400000 ms (one day) × 30 × 3 = 90 days. A denial 10 days ago shows
            // nothing. With oldTime 0 the difference is the current epoch time, which passes the
            // check, so a first run asks for permission directly without the dialog.
            if( Date().getTime() - oldTime > 86400000L*30*3) {
                if(oldTime == 0L){
                    askLocationPermission()
                }else{
                    // This dialog appears after a denial older than 90 days. "Don't Allow" records
                    // a new timestamp and restarts the window.
                    val dialog = AlertDialog.Builder(this)
                        .setTitle("Allow access to your location?")
                        .setMessage("Your location is used to find events near you")
                        .setNegativeButton("Don't Allow") { _, _ ->
                            setLocationPermissionDeniedTimeStamp()
                        }
                        .setPositiveButton("Allow Access") { _, _ ->
                            askLocationPermission()
                        }
                        .create()

                    // The negative button (button2) exists only once the dialog is shown, so its
                    // margin is set in the show listener.
                    dialog.setOnShowListener {
                        val button = dialog.findViewById<Button>(android.R.id.button2)
                        button.updateMargin(right = dialog.context.resources.getDimension(R.dimen.spacing_x_small).toInt())
                    }

                    dialog.show()
                }

            }

        }
        else{
            fetchLocation()
        }
    }

    /**
     * Starts the 90-day window that checkForLocation checks before prompting again.
     */
    private fun setLocationPermissionDeniedTimeStamp() {
        val editor = getSharedPreferences("locationPermission", Context.MODE_PRIVATE)?.edit()
        editor?.putLong("lastLocationRequestTime", System.currentTimeMillis())
        editor?.apply()
        editor?.apply()
    }

    private fun askLocationPermission() {
        // Runtime permission requests exist from API 23. Below that, nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 1001 must match the case in onRequestPermissionsResult.
            requestPermissions(
                arrayOf<String>(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1001
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Results are walked in order. The first denial records a timestamp and stops, and
            // fetchLocation runs only when every entry, through the last one, is granted. An empty
            // grantResults, as after a cancelled request, does nothing.
            1001 -> for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (i == grantResults.size - 1) {
                        fetchLocation()
                    }
                } else {

                    val editor = getSharedPreferences("locationPermission", Context.MODE_PRIVATE)?.edit()
                    editor?.putLong("lastLocationRequestTime", System.currentTimeMillis())
                    editor?.apply()
                    editor?.apply()
                    return
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // LOCATION_SETTINGS_REQUEST_CODE is fetchLocation's. When the settings change is accepted,
        // checkForLocation runs again and reaches fetchLocation if permission is held.
        if (requestCode == BaseViewModel.LOCATION_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            checkForLocation()
        }
        else if(requestCode == BaseViewModel.LOCATION_SETTINGS_REQUEST_CODE){
            // A declined settings prompt is stored as false under wasLocationServiceAllowed, and
            // no timestamp is written.
            getSharedPreferences("location", Context.MODE_PRIVATE)?.edit()?.putBoolean("wasLocationServiceAllowed", false)?.apply()
        }
    }

    fun fetchLocation() {
        // Stops a second set of updates from starting once a fix has set the flag.
        if (areLocationUpdatesRunning) return

        val context = this@HomeActivity
        val mLocationRequest = LocationRequest.create()
        // Asks for high-accuracy fixes every 10 s, accepting them as often as every 5 s.
        mLocationRequest.interval = 10000
        mLocationRequest.fastestInterval = 5000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        val client = LocationServices.getSettingsClient(context)
        // Checks that the device's location settings satisfy this request before any updates are
        // requested.
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            val locationProvider = LocationServices.getFusedLocationProviderClient(context)
            val locationCallBack = object : LocationCallback() {

                // Only the first location in each result is used. It overwrites the stored
                // lat/long after the previous values have been read for comparison.
                override fun onLocationResult(locationResult: LocationResult?) {
                    val oldLat = AndroidApp.instance.getSharedPreferences("location", Context.MODE_PRIVATE).getFloat("lat", 0f)
                    val oldLong = AndroidApp.instance.getSharedPreferences("location", Context.MODE_PRIVATE).getFloat("long", 0f)
                    val editor = getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                    editor.putFloat("lat", locationResult!!.locations.get(0).latitude.toFloat())
                    editor.putFloat("long", locationResult.locations.get(0).longitude.toFloat())
                    editor.apply()

                    // Updates continue while each fix differs from the stored one. For example,
                    // with nothing stored yet the defaults are 0f/0f, so the first real fix sets
                    // the flag true. A next fix with the same float values sets it false, stops
                    // updates and sends the broadcast.
                    areLocationUpdatesRunning = !(oldLat == locationResult.locations.get(0).latitude.toFloat()
                            && oldLong == locationResult.locations.get(0).longitude.toFloat())
                    if (!areLocationUpdatesRunning) {
                        // Here `this` is the callback object, so it unregisters itself.
                        locationProvider.removeLocationUpdates(this)
                        sendFetchAdBroadcast()
                    }
                }
            }

            // Only the latest callback stays registered (fetchLocation can run again before the
            // first fix sets the flag), so onDestroy can remove it.
            this@HomeActivity.locationCallBack?.let { locationProvider.removeLocationUpdates(it) }
            this@HomeActivity.locationCallBack = locationCallBack
            locationProvider.requestLocationUpdates(
                mLocationRequest,
                locationCallBack,
                Looper.getMainLooper()
            )
        }

        // Only resolvable failures, such as location being switched off, prompt the user. The
        // answer returns to onActivityResult with LOCATION_SETTINGS_REQUEST_CODE. Other failures are dropped.
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                // Clears the flag so that fetchLocation can start again after the user accepts the
                // settings change.
                areLocationUpdatesRunning = false
                exception.startResolutionForResult(context, BaseViewModel.LOCATION_SETTINGS_REQUEST_CODE)
            }
        }
    }

    override fun onDestroy() {
        // Updates still running hold this activity through their callback; a recreated activity
        // starts its own.
        locationCallBack?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        // Removes the callback before the base teardown, and it does nothing if updates were never
        // requested.
        super.onDestroy()
    }

    /**
     * Sent once, when location updates stop because a fix matched the stored position.
     */
    internal fun sendFetchAdBroadcast() {
        val intent = Intent("update_advert_content")
        sendBroadcast(intent)
    }

}
