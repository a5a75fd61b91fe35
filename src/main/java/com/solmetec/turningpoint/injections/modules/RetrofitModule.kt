/*
 * Builds the three singleton Retrofit clients the services are created from, each keyed by a name
 * constant in the companion. All three share the same setup. An OkHttp interceptor adds a fixed
 * user-agent and the device id header. Connect times out after 10 seconds and reads after 60
 * seconds, with Gson conversion through globalGson and RxJava2 call adapters. The auth client also
 * adds an Authorization header read from IStorage, and the web client targets BuildConfig.WEB_URL
 * instead of BASE_URL. The device id is computed once and shared by all three.
 */
package com.solmetec.turningpoint.injections.modules

import android.content.Context

import com.solmetec.turningpoint.BuildConfig
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.injections.AppContext
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.utilities.Installation

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class RetrofitModule {

    companion object {
        const val PUBLIC_CLIENT = "publicClient"
        const val AUTH_CLIENT = "authClient"
        const val WEB_CLIENT = "webClient"
        private const val DEVICE_ID = "device_id"
    }

    /**
     * A singleton, so Installation.id runs once per component and every client sends the same
     * value.
     */
    @Provides
    @Named(DEVICE_ID)
    @Singleton
    fun getDeviceId(@AppContext context: Context): String {
        return Installation.id(context)
    }

    @Provides
    @Named(PUBLIC_CLIENT)
    @Singleton
    fun getPublicRetrofitClient(@Named(DEVICE_ID) deviceId: String): Retrofit {
        val httpClient = OkHttpClient.Builder()
        // addHeader appends rather than replaces, so a service method that declares its own
        // user-agent would send both values.
        httpClient.addInterceptor(Interceptor {
            val original = it.request()
            val request = original.newBuilder()
                    .addHeader("user-agent", "okhttp/4.2.0 build:21.09.03")
                    .addHeader("Android-Device-ID", deviceId)
                    .build()
            it.proceed(request)
        })
        // A connection attempt fails after 10 seconds; a read may wait up to 60 seconds for data
        // before failing.
        httpClient.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)

        // Retrofit requires the base URL to end in a slash, or build throws.
        return Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(globalGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
    }

    @Provides
    @Named(AUTH_CLIENT)
    @Singleton
    fun getAuthRetrofitClient(tokenStorage: IStorage, @Named(DEVICE_ID) deviceId: String): Retrofit {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(Interceptor {
            // The token is read on each request rather than captured. A token stored later
            // therefore applies without rebuilding this singleton client. It goes out with the
            // Bearer scheme; without a token the header is empty.
            val token = tokenStorage.token?.let { "Bearer $it" } ?: ""
            val original = it.request()
            val request = original.newBuilder()
                    .addHeader("Authorization", token)
                    .addHeader("user-agent", "okhttp/4.2.0 build:21.09.03")
                    .addHeader("Android-Device-ID", deviceId)
                    .build()
            it.proceed(request)
        })
        httpClient.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)

        return Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(globalGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
    }

    @Provides
    @Named(WEB_CLIENT)
    @Singleton
    fun getPublicWebRetrofitClient(@Named(DEVICE_ID) deviceId: String): Retrofit {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(Interceptor {
            val original = it.request()
            val request = original.newBuilder()
                    .addHeader("user-agent", "okhttp/4.2.0 build:21.09.03")
                    .addHeader("Android-Device-ID", deviceId)
                    .build()
            it.proceed(request)
        })
        httpClient.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)

        // Apart from this base URL the builder matches the public client's, so a change to the
        // shared settings must be repeated in all three providers.
        return Retrofit.Builder()
                .baseUrl(BuildConfig.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create(globalGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
    }

}
