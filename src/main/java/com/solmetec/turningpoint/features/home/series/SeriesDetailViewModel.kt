/*
 * Loads one series' episode list and reports the result through two LiveData channels. It posts
 * loading, success or error resources on a new LiveData for each call, and posts only successful
 * responses on the shared seriesLiveData. The series type picks the request: TV series use the
 * watch endpoint, and every other type uses the listen endpoint. For radio series, the episodes in
 * the first group are rewritten before they are published. Each subscription is added to
 * compositeDisposable, which is inherited from BaseViewModel.
 */
package com.solmetec.turningpoint.features.home.series

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.SeriesService

import javax.inject.Inject

class SeriesDetailViewModel @Inject constructor(private val seriesService: SeriesService, private val adService: AdService ): BaseViewModel(adService) {

    /**
     * Written only on success, so observers keep the last good response even when a later fetch
     * fails.
     */
    val seriesLiveData = MutableLiveData<ItemResponse<Series>>()

    /**
     * Loading is posted first. If series or its id is null, the early return inside the argument
     * hands back a LiveData holding only loading, and nothing is subscribed.
     */
    fun fetchSeriesDetail(series: Series?) : LiveData<ApiResponseResource<ItemResponse<Series>>> {
        val seriesDetailResponse: MutableLiveData<ApiResponseResource<ItemResponse<Series>>> = MutableLiveData()
        seriesDetailResponse.postValue(ApiResponseResource.loading())

        // A null type or a RADIO_SERIES type also takes this listen branch, because only TV_SERIES
        // goes to the watch request.
        compositeDisposable.add(
            if (series?.type != SeriesType.TV_SERIES)
                seriesService.fetchListenSeries(series?.id?.toInt() ?: return seriesDetailResponse, 100).compose(applySchedulers()).subscribe({ response ->
                    if (response.success) {
                        // Radio episodes are tagged as broadcasts and take the series' square artwork
                        if (series?.type == SeriesType.RADIO_SERIES)
                            // Only the first group in the response, if any, is rewritten; any
                            // later groups keep their own type and image.
                            response.items.firstOrNull()?.items?.iterator()?.forEach {
                                it.type = MediaType.RadioBroadcast
                                it.img = series?.images?.square
                            }
                        // The per-call resource is posted before the shared LiveData, and both
                        // carry the same, possibly rewritten, response object.
                        seriesDetailResponse.postValue(ApiResponseResource.success(response))
                        seriesLiveData.postValue(response)
                    } else {
                        seriesDetailResponse.postValue(ApiResponseResource.error(response.message))
                    }
                }) {
                    // Stream errors are turned into a message by onHandleError; seriesLiveData is
                    // left unchanged.
                    seriesDetailResponse.postValue(ApiResponseResource.error(onHandleError(it)))
                }
            else
                seriesService.fetchWatchSeries(series?.id?.toInt() ?: return seriesDetailResponse, 100).compose(applySchedulers()).subscribe({response ->
                    if (response.success) {
                        seriesDetailResponse.postValue(ApiResponseResource.success(response))
                        seriesLiveData.postValue(response)
                    } else {
                        seriesDetailResponse.postValue(ApiResponseResource.error(response.message))
                    }
                }) {
                    seriesDetailResponse.postValue(ApiResponseResource.error(onHandleError(it)))
                }
        )

        return seriesDetailResponse
    }
}
