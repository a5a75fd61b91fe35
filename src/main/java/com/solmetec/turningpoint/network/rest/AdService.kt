/*
 * Retrofit interface that fetches adverts as RxJava Singles. Both calls post a RequestBody the
 * caller builds, so the form encoding is declared by hand in Content-Type rather than through
 * @FormUrlEncoded, and they differ only by path.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ItemResponse

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AdService {
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8", "platform: Android")
    @POST("ads")
    fun getAd(@Body body: RequestBody): Single<ItemResponse<AdItem>>

    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8", "platform: Android")
    @POST("ad")
    fun getMediaAd(@Body body: RequestBody): Single<ItemResponse<AdItem>>
}
