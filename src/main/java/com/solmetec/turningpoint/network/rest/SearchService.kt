/*
 * Retrofit interface for paged search, sending the query, category and sort order as form fields
 * with offset and limit, and returning a SearchResponse in an RxJava Single.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.SearchResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface SearchService {
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("search")
    fun search(@Field("query") query: String,
               @Field("category") category: String,
               @Field("order_by") order_by: String,
               @Field("offset") offset: Int,
               @Field("limit") limit: Int): Single<SearchResponse>
}
