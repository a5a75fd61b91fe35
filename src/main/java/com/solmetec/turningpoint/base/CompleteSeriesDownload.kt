package com.solmetec.turningpoint.base

import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType

suspend fun completeSeriesDownload(activity: BaseActivity, obj: Series, result: ItemResponse<Series>) {
    if (result.success) {
        // Only the first returned item is read, and a non-Series there throws.
        val temp: Series? = result.items?.firstOrNull()
        if (temp?.items != null && temp.items?.size != 0) {
            temp.items?.let {
                for (mediaItem in it) {
                    // set the types if needed
                    if (obj.type == SeriesType.RADIO_SERIES) {
                        (mediaItem as AVItem).type = MediaType.RadioBroadcast
                        // Radio series children must be AVItems or the cast throws. Each one takes
                        // the series' square image.
                        mediaItem.img = obj.images?.square

                    }

                    activity.performMediaDownload(mediaItem)
                }
            } ?: return

            // save updated series to storage
            temp.downloadStatus = DownloadStatus.STARTED
            // The series is saved as STARTED only after every child download is requested. A
            // missing or empty list toasts instead.
            activity.tokenStorage.save(temp)

            activity.onDownloadStatusChanged(temp, DownloadStatus.STARTED)
        }
        else {
            activity.toast("Invalid series")
        }
    }
    else {
        activity.toast(result.message)
    }
}
