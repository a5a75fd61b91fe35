/*
 * Retrofit interface for the reading section, where one call loads the page model and three others
 * fetch an article, a news item or a devotion by numeric id. The detail calls leave section items
 * as Gson LinkedTreeMaps, so callers read them by key.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.pages.Read
import com.google.gson.internal.LinkedTreeMap

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ReadService {
    @Headers("platform: Android")
    @POST("read")
    fun getRead(): Single<Read>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("read/article")
    fun getArticle(@Field("id") id: Int): Single<ItemResponse<ItemsSection<LinkedTreeMap<String, Any>>>>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("read/news-item")
    fun getNews(@Field("id") id: Int): Single<ItemResponse<ItemsSection<LinkedTreeMap<String, Any>>>>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("read/devotion")
    fun getDevotional(@Field("id") id: Int): Single<ItemResponse<ItemsSection<LinkedTreeMap<String, Any>>>>

}
