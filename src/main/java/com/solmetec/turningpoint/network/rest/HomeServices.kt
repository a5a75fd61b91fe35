/*
 * Retrofit interface for the three home tabs. Each call posts the user token as a form field and
 * yields one page model through an RxJava Single.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.pages.Listen
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.models.pages.Watch

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface HomeServices{

    /**
     * The token may be null, and Retrofit leaves a null field out of the form, so such a request
     * carries no token at all.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("today")
    fun getTodayList(@Field("user_token") userToken: String?): Single<Today>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("watch")
    fun getWatchList(@Field("user_token") userToken: String?): Single<Watch>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("listen")
    fun getListenList(@Field("user_token") userToken: String?): Single<Listen>
}
