/*
 * Retrofit interface for the user's profile: reading and saving settings, refreshing the token,
 * reporting media progress, listing transactions, and changing or resetting the password. Every
 * call posts a form with the platform header and returns an RxJava Single, and most of them name
 * the user through a user_token field.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Transaction
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.response.DataResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ProfileService {
    /**
     * Each map entry becomes one form field and its value is written with toString, so the caller
     * decides the whole field set, including any token.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("profile/save-settings")
    fun saveProfileSettings(@FieldMap  map: HashMap<String,Any>): Single<UserResponse>


    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("profile")
    fun getProfile(@Field("user_token") userToken: String): Single<UserResponse>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("refresh-user-token")
    fun refreshUserToken(@Field("user_token") userToken: String): Single<DataResponse<String>>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("media-progress")
    fun updateMediaProgress(@Field("media_id") mediaId: String,
                            @Field("media_progress") mediaProgress: Float,
                            @Field("media_type") mediaType: String,
                            @Field("user_token") userToken: String): Single<ItemResponse<String>>

    /**
     * The Kotlin defaults ask for the first page with offset 0, limit 20 and type all, so the next
     * page uses offset 20.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("user-transactions")
    fun getUserTransactions(@Field("user_token") userToken: String,
                            @Field("offset") offset: Int = 0,
                            @Field("limit") limit: Int = 20,
                            @Field("type") type: String = "all"): Single<ItemResponse<Transaction>>

    /**
     * The new and confirm values are sent exactly as given, and this call does not compare them.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("profile/change-password")
    fun changePassword(@Field("user_token") token: String,
                       @Field("current_password")  currentPassword: String,
                       @Field("new_password")  newPassword: String,
                       @Field("confirm_password")  confirmPassword: String): Single<DataResponse<Any>>

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("profile/forgot-password")
    fun forgotPassword(@Field("email") email: String): Single<DataResponse<Any>>

}
