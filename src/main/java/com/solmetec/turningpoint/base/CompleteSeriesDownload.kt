/*
 * Finishes starting a series download once its fetch result arrives. Each fetched item is handed
 * to performMediaDownload, and radio items are retyped and given the series' square image first.
 * After that, the series is saved with STARTED and reported to the activity. A failed result or an
 * empty series only shows a toast.
 */
package com.solmetec.turningpoint.base

import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType

suspend fun completeSeriesDownload(activity: BaseActivity, series: Series, result: ItemResponse<Series>) {
    if (result.success) {
        // Only the first returned series is used.
        val fetchedSeries: Series? = result.items?.firstOrNull()
        // A null result series, a null list and an empty list all take the "Invalid series"
        // branch.
        if (fetchedSeries?.items != null && fetchedSeries.items?.size != 0) {
            // The loop leaves let with Unit, so the early return fires only if items became null
            // after the check.
            fetchedSeries.items?.let {
                // The radio check uses the caller's series, not the fetched one. A radio series
                // casts every item to AVItem, which throws for any other item type.
                for (mediaItem in it) {
                    // set the types if needed
                    if (series.type == SeriesType.RADIO_SERIES) {
                        (mediaItem as AVItem).type = MediaType.RadioBroadcast
                        // If the caller's series has no images, img becomes null.
                        mediaItem.img = series.images?.square

                    }

                    // Every item is handed off before the series is saved or reported.
                    activity.performMediaDownload(mediaItem)
                }
            } ?: return

            // save updated series to storage
            fetchedSeries.downloadStatus = DownloadStatus.STARTED
            // The status is set first, so the stored copy records STARTED.
            activity.tokenStorage.save(fetchedSeries)

            activity.onDownloadStatusChanged(fetchedSeries, DownloadStatus.STARTED)
        }
        else {
            activity.toast("Invalid series")
        }
    }
    else {
        // The server's message is shown as given.
        activity.toast(result.message)
    }
}
