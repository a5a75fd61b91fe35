/*
 * An RxJava consumer that, on a series download response, passes the activity, series and response
 * to completeSeriesDownload inside the activity's view-model coroutine scope.
 */
package com.solmetec.turningpoint.base

import androidx.lifecycle.viewModelScope
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Series
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

class SeriesDownloadConsumer(
    private val activity: BaseActivity,
    private val series: Series
) : Consumer<ItemResponse<Series>> {
    override fun accept(response: ItemResponse<Series>) {
        // Skipped entirely when the activity has no view model.
        activity.getViewModel()?.viewModelScope?.launch {
            completeSeriesDownload(activity, series, response)
        }
    }
}
