package com.solmetec.turningpoint.features.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.testing.AppDriver
import org.robolectric.shadows.ShadowAlertDialog

/** Taps the entry with that id in the popup menu on screen (the app's menus are appcompat popups). */
fun AppDriver.tapMenu(itemId: Int) {
    var list: ListView? = null
    runUntil("popup menu") { list = popupList(); list != null }
    val adapter = list!!.adapter
    val pos = (0 until adapter.count).first { (adapter.getItem(it) as MenuItem).itemId == itemId }
    list!!.performItemClick(adapter.getView(pos, null, list), pos, adapter.getItemId(pos))
    follow()
}

private fun popupList(): ListView? {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    return views.reversed().asSequence().mapNotNull { find(it) }.firstOrNull()
}

private fun find(v: View): ListView? = when {
    v is ListView && v.adapter?.count ?: 0 > 0 && v.adapter.getItem(0) is MenuItem -> v
    v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
    else -> null
}

/** Confirms the app's confirmation dialog on screen. */
fun AppDriver.confirmDialog() {
    runUntil("confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)?.isShowing == true }
    (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    follow()
}
