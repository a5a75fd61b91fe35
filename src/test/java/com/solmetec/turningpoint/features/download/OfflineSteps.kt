package com.solmetec.turningpoint.features.download

import android.app.AlertDialog
import android.content.DialogInterface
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
