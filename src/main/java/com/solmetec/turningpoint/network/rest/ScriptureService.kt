/*
 * Retrofit interface that posts a form-encoded RequestBody the caller builds and gets back a
 * Scripture, with the Content-Type set by hand because the body is raw.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.Scripture

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ScriptureService {
    
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8", "platform: Android")
    @POST("daily_devotional/get_scripture")
    fun getScripture(@Body body: RequestBody): Single<Scripture>
}
