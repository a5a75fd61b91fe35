/*
 * When a download is aborted, this receiver reads the media item id from the broadcast, looks the
 * item up in tokenStorage and reports it as REMOVED. A missing id, an unknown item or a missing
 * view model ends handling without effect.
 */
package com.solmetec.turningpoint.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.viewModelScope

import com.solmetec.turningpoint.features.download.Download
import com.solmetec.turningpoint.features.download.DownloadStatus

import kotlinx.coroutines.launch

class DownloadAbortBroadcastReceiver(private val activity: BaseActivity): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val mediaItemId = intent?.getStringExtra(Download.MEDIA_ITEM_ID) ?: return
        // viewModelScope is cancelled when the view model is cleared, which stops a pending
        // lookup.
        activity.getViewModel()?.viewModelScope?.launch {
            // The item is only reported as REMOVED; nothing is deleted from storage here.
            activity.tokenStorage.getMediaItemWithId(mediaItemId)?.let {
                activity.onDownloadStatusChanged(it, DownloadStatus.REMOVED)
            }
        }
    }
}
