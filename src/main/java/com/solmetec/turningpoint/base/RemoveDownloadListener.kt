/*
 * A dialog click handler that removes a downloaded series. It looks up the stored copy by id,
 * removes each of its items' media, deletes the series from token storage, then reports REMOVED to
 * the activity.
 */
package com.solmetec.turningpoint.base

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.Series
import kotlinx.coroutines.launch

class RemoveDownloadListener(
    private val activity: BaseActivity,
    private val series: Series
) :
    DialogInterface.OnClickListener {
    /**
     * Runs for any button, since which is never checked.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Nothing runs if the activity has no view model, and the work is cancelled along with
        // that view model's scope.
        activity.getViewModel()?.viewModelScope?.launch {
            series.run {
                val tokenStorage = activity.tokenStorage
                val latestSeriesItem = tokenStorage.getSeriesItemById(id ?: return@launch)
                latestSeriesItem?.let { seriesToRemove ->
                    // Nothing is deleted when the stored series has no item list
                    (seriesToRemove.items ?: return@launch).forEach { activity.removeMedia(it) }
                    // Deletes the series passed in (this), not the stored copy that was looked up.
                    tokenStorage.delete(this)
                    activity.onDownloadStatusChanged(this, DownloadStatus.REMOVED)
                }
            }
        }
    }
}
