/*
 * Tracks media items being downloaded through DownloadManager in an in-memory map keyed by task
 * id. addDownload enqueues a request and records the item. The receiver later passes the same id
 * to onDownloadComplete or onDownloadAbort, which move or delete the file, save the item in a
 * coroutine, broadcast the result and drop the entry. Ids not in the map, such as ones enqueued
 * before the process restarted, are ignored.
 */
package com.solmetec.turningpoint.features.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.extensions.downloadManager
import com.solmetec.turningpoint.extensions.moveTo
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.isValidDownloadable
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.storage.PreferenceStorage

import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DownloadHelper {
    /**
     * addDownload checks for the item id first, so it adds at most one entry per item id.
     */
    private val downloadingTaskQueue: MutableMap<Long, MediaItem> = HashMap()

    fun allDownloadingMediaItems(): Collection<MediaItem> {
        // A read-only view backed by the map, so later additions and removals show through it.
        return Collections.unmodifiableCollection(downloadingTaskQueue.values)
    }

    fun isDownloading(mediaItem: MediaItem): Boolean {
        return downloadTaskId(mediaItem) != null
    }

    fun addDownload(mediaItem: MediaItem): Long? {
        // An item that is already queued gets its existing task id back and is not enqueued again.
        downloadTaskId(mediaItem)?.let { return it }

        if (!mediaItem.isValidDownloadable()) return null

        // Only the text before the first "?jobid" is downloaded; a URL without it is used whole.
        val mediaUrlParts = mediaItem.mediaUrl?.split("?jobid")
        val downloadUrl = mediaUrlParts?.get(0)

        downloadUrl?.let {
            mediaItem.id?.let { mediaId ->
                val downloadInfo = download(mediaId, it, mediaItem.title, mediaItem.description)
                downloadInfo?.let { info ->
                    val (taskId, absolutePath) = info
                    downloadingTaskQueue[taskId] = mediaItem
                    // The recorded path is the file name that download builds from the media id
                    // and URL extension.
                    mediaItem.offlineMediaPath = absolutePath

                    return taskId
                }
            }
        }

        return null
    }

    fun onDownloadComplete(downloadingTaskId: Long, storage: IStorage) {
        downloadingTaskQueue[downloadingTaskId]?.let {
            // The move runs before the save, so the stored item carries the private path.
            moveToPrivatePath(it)
            GlobalScope.launch {
                storage.save(it)
            }
            sendCompleteBroadcast(it)
            downloadingTaskQueue.remove(downloadingTaskId)
        }
    }

    fun onDownloadAbort(downloadingTaskId: Long, storage: IStorage, context: Context) {
        downloadingTaskQueue[downloadingTaskId]?.let {
            // Any partial file is deleted and the path cleared, so the saved item has no offline
            // copy.
            it.offlineMediaPath?.let {path -> File(path).delete() }
            it.offlineMediaPath = null
            GlobalScope.launch {
                storage.save(it)
            }
            context.downloadManager.remove(downloadingTaskId)
            downloadingTaskQueue.remove(downloadingTaskId)
            sendRemoveBroadcast(it)
        }
    }

    /**
     * Unlike onDownloadAbort, this leaves the file and storage untouched, and it does nothing for
     * an item that is not queued.
     */
    fun removeDownload(mediaItem: MediaItem, context: Context) {
        downloadTaskId(mediaItem)?.let {
            context.downloadManager.remove(it)
            downloadingTaskQueue.remove(it)
            sendRemoveBroadcast(mediaItem)
        }
    }

    private fun downloadTaskId(mediaItem: MediaItem): Long? =
        downloadingTaskQueue.entries.find { it.value.id == mediaItem.id }?.key

    private fun sendCompleteBroadcast(mediaItem: MediaItem) {
        AndroidApp.context().sendBroadcast(Intent(Download.ACTION_DOWNLOAD_COMPLETE).putExtra(Download.MEDIA_ITEM_ID, mediaItem.id))
    }

    private fun sendRemoveBroadcast(mediaItem: MediaItem) {
        AndroidApp.context().sendBroadcast(Intent(Download.ACTION_DOWNLOAD_ABORT).putExtra(Download.MEDIA_ITEM_ID, mediaItem.id))
    }

    /**
     * Returns the task id and the destination file name, or null when Request rejects the URL.
     */
    private fun download(mediaId: String, downloadUrl: String, title: String?, description: String?): Pair<Long, String>? {

        lateinit var request: DownloadManager.Request
        try {
            request = DownloadManager.Request(Uri.parse(downloadUrl))
        } catch (e: IllegalArgumentException) {
            return null
        }

        val extension = downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT)
        val fileName = "$mediaId.$extension"

        val preferenceStorage = PreferenceStorage()
        // The Wi-Fi-only preference restricts the request to Wi-Fi; otherwise mobile data is
        // allowed as well.
        if (preferenceStorage.shouldDownloadOverWifi()) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        }

        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(title)
        request.setDescription(description)
        request.setDestinationInExternalFilesDir(AndroidApp.context(),
                Environment.DIRECTORY_DOWNLOADS + File.separator,
                fileName)
        return Pair(AndroidApp.context().downloadManager.enqueue(request), fileName)
    }

    private fun moveToPrivatePath(mediaItem: MediaItem) {
        // offlineMediaPath must have been set by addDownload, or this throws.
        val file = File(mediaItem.offlineMediaPath!!)
        val privateFile = privateMediaItemPath(mediaItem)

        file.moveTo(privateFile)
        mediaItem.offlineMediaPath = privateFile.absolutePath
    }

    private fun privateMediaItemPath(mediaItem: MediaItem): File {
        val file = File(mediaItem.offlineMediaPath!!)
        // Keeps the file name but places it in the app's internal files directory.
        return File(AndroidApp.context().filesDir, file.name)
    }
}
