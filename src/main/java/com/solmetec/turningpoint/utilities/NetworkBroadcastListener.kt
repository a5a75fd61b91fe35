/*
 * Broadcast receiver that stops the player service when the device is on mobile data, the user has
 * set wifi-only streaming, and the current media has no offline file.
 */
package com.solmetec.turningpoint.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.extensions.isConnectedToMobileData
import com.solmetec.turningpoint.media.PlayerManager
import com.solmetec.turningpoint.storage.IStorage
import javax.inject.Inject

class NetworkBroadcastListener: BroadcastReceiver() {

    @Inject lateinit var playerManager: PlayerManager
    @Inject lateinit var storage: IStorage

    init {
        // Injection happens at construction from the application component, so AndroidApp.instance
        // must already be set when Android creates this receiver.
        AndroidApp.instance.component.injectInto(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            if (isConnectedToMobileData(it)) { //Turns off background service if streaming on wifi only
                if (storage.shouldStreamOnWifiOnly()) {
                    val media = playerManager.media

                    // A null offlineMediaPath means streamed media, and it is also null when no
                    // media is loaded; both stop the service, while a local file keeps playing.
                    when (media?.offlineMediaPath) {
                        null -> playerManager.stopService()
                        else -> {}
                    }
                }
            }
        }
    }
}
