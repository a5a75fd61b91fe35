/*
 * Retrofit interface for listing push notifications and for registering the device's push token,
 * both sent as form posts that return RxJava Singles.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.PageResponse
import com.solmetec.turningpoint.models.UserNotificationWrapper

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface NotificationService {

    /**
     * Retrofit sends one repeated groups[] pair for each list element, while offset and limit page
     * through the results.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("push-notifications")
    fun getNotifications(@Field("groups[]") groups: List<String>,
                         @Field("list_type") type: String,
                         @Field("sort_dir") sort: String,
                         @Field("offset") offset: Int,
                         @Field("limit") limit: Int): Single<ItemResponse<UserNotificationWrapper>>

    /**
     * Sends the push token together with the preferred time, the user token and the device id, and
     * the reply is read as a generic PageResponse.
     */
    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("register_notification_token")
    fun registerFirebaseToken(@Field("notification_token") notificationToken: String,
                              @Field("preferred_notification_time") notificationTime: String,
                              @Field("user_token") userToken: String,
                              @Field("device_id") deviceId: String): Single<PageResponse>


}
