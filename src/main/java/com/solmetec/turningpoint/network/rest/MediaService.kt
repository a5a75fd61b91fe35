/*
 * Retrofit interface that fetches media by id and type for a user token, posting the three values
 * as form fields and returning an ItemResponse of AVItem in an RxJava Single.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ItemResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface MediaService {

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("media")
    fun getMedia(@Field("media_id") mediaId: String,
                 @Field("media_type") mediaType: String,
                 @Field("user_token") userToken: String): Single<ItemResponse<AVItem>>


}
