/*
 * Asks the user to allow notifications. Deny tells the optional listener and closes. OK opens the
 * system notification settings for this app and closes without telling the listener. The listener
 * is a plain property, so an instance the system recreates has none.
 */
package com.solmetec.turningpoint.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_permissions.view.*

class PermissionsDialog : BaseDialogFragment() {

    interface PermissionsDialogListener {
        fun onPermissionsDenied()
    }

    var permissionsDialogListener: PermissionsDialogListener? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_permissions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Deny notifications
        view.tvDeny.setOnClickListener {
            permissionsDialogListener?.onPermissionsDenied()
            dismiss()
        }

        // Open permissions settings
        view.tvOk.setOnClickListener {

            openPermissionsSettings()

            dismiss()
        }
    }

    private fun openPermissionsSettings() {

        val intent = Intent()
        // This is the value of Settings.ACTION_APP_NOTIFICATION_SETTINGS.
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

        // Older Android settings screens read the app_package and app_uid extras; the APP_PACKAGE
        // extra below serves Android 8 and later.
        intent.putExtra("app_package",context?.getPackageName())
        intent.putExtra("app_uid", context?.getApplicationInfo()?.uid)

        intent.putExtra("android.provider.extra.APP_PACKAGE", context?.getPackageName())

        startActivity(intent)
    }
}
