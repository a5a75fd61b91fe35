/*
 * Reacts to download broadcasts from the system DownloadManager by looking up the download's row
 * by id. A missing row or a failed status goes to DownloadHelper.onDownloadAbort. Otherwise, an
 * ACTION_DOWNLOAD_COMPLETE broadcast goes to onDownloadComplete. Storage is injected when the
 * receiver is constructed, so AndroidApp.instance must already exist by then.
 */
package com.solmetec.turningpoint.features.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.storage.IStorage

import javax.inject.Inject

class DownloadBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var storage : IStorage

    init {
       val component = AndroidApp.instance.component
        component.injectInto(this)
    }

    /**
     *  Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE broadcast
     */
    override fun onReceive(context: Context, intent: Intent) {

        val downloadManager : DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // -1 is the fallback when the extra is absent, and such broadcasts are ignored.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

        if (downloadId == -1L) {
            return
        }

        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor : Cursor = downloadManager.query(query)

        // No row means DownloadManager no longer knows the id, so it is handled as an abort.
        if (!cursor.moveToFirst()) {
            cursor.close()
            DownloadHelper.onDownloadAbort(downloadId, storage, context)
            return
        }

        if (cursor.getInt((cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) == DownloadManager.STATUS_FAILED) {
            cursor.close()
            DownloadHelper.onDownloadAbort(downloadId, storage, context)
            return
        }
        cursor.close()

        // The abort paths above run for any action, but completion is reported only for
        // ACTION_DOWNLOAD_COMPLETE.
        when (intent.action) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                DownloadHelper.onDownloadComplete(downloadId, storage)
            }
        }
    }
}
