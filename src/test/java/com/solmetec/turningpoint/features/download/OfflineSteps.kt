package com.solmetec.turningpoint.features.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.testing.AppDriver
import org.robolectric.shadows.ShadowAlertDialog

/** Taps the entry with that id in the popup menu on screen. */
fun AppDriver.tapMenu(itemId: Int) = runUntil("popup menu") { pickMenu { it.itemId == itemId } }

/** Confirms the app's confirmation dialog on screen. */
fun AppDriver.confirmDialog() {
    runUntil("confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)?.isShowing == true }
    (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    follow()
}

/** The view of the Offline content page on screen, if one is resumed. */
fun AppDriver.offline(): View? = (current as HomeActivity).supportFragmentManager.fragments
    .flatMap { it.childFragmentManager.fragments }.firstOrNull { it is OfflineContentFragment && it.isResumed }?.view

/** The titles of the Offline content page's tabs, none while the tab bar is hidden. */
fun AppDriver.offlineTabs(): List<String> = offline()?.findViewById<TabLayout>(R.id.tabLayout)?.let { t ->
    if (t.isShown) (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } else emptyList()
} ?: emptyList()

/** Opens Profile and waits for its Offline content page. */
fun AppDriver.openOffline() {
    (current as HomeActivity).bottomNavigationView.selectedItemId = R.id.menu_profile
    runUntil("offline screen") { offline()?.isShown == true }
}
