/*
 * Retrofit interface for signing in and creating an account. Each call posts a form with the
 * platform header and gets back a DataResponse of strings inside an RxJava Single, which emits
 * once or fails.
 */
package com.solmetec.turningpoint.network.rest

import com.solmetec.turningpoint.network.response.DataResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthenticationService {

    @Headers("platform: Android")
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("email") email: String,
              @Field("password") password: String): Single<DataResponse<String>>

    /**
     * The subscribe flag goes out as an ordinary form field, and Retrofit writes the Boolean as
     * its string form.
     */
    @FormUrlEncoded
    @Headers("platform: Android")
    @POST("profile/create-account")
    fun createAccount(@Field("email") email: String,
                      @Field("password") password: String,
                      @Field("first_name") firstName: String,
                      @Field("last_name") lastName: String,
                      @Field("subscribe_to_devo") subscribe: Boolean): Single<DataResponse<String>>


}
