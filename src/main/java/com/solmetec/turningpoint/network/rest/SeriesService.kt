/*
 * Retrofit interface that loads a series by id for either the listen or the watch section. Both
 * calls also send a limit field and differ only by path.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Series

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface SeriesService {
    @FormUrlEncoded
    @Headers("platform: Android")
    @POST("listen/series")
    fun fetchListenSeries(@Field("id") id: Int, @Field("limit") limit: Int): Single<ItemResponse<Series>>

    @FormUrlEncoded
    @Headers("platform: Android")
    @POST("watch/series")
    fun fetchWatchSeries(@Field("id") id: Int, @Field("limit") limit: Int): Single<ItemResponse<Series>>
}
