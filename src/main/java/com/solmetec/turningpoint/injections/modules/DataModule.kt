/*
 * Turns each REST interface into a working implementation through Retrofit.create, one singleton
 * each, and binds the token storage. The named Retrofit a provider asks for decides the base URL
 * and headers. ProfileService goes through the auth client, which adds the Authorization header.
 * ScriptureService goes through the web client on WEB_URL, and the rest use the public client. The
 * IStorage provided here is the same instance that the auth client reads its token from.
 */
package com.solmetec.turningpoint.injections.modules

import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.AuthenticationService
import com.solmetec.turningpoint.network.rest.HomeServices
import com.solmetec.turningpoint.network.rest.MediaService
import com.solmetec.turningpoint.network.rest.NotificationService
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.network.rest.ReadService
import com.solmetec.turningpoint.network.rest.ScriptureService
import com.solmetec.turningpoint.network.rest.SearchService
import com.solmetec.turningpoint.network.rest.SeriesService
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.storage.PreferenceStorage

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

@Module
class DataModule {

    /**
     * This is a singleton, so every consumer, including the auth Retrofit client, shares one
     * PreferenceStorage instance.
     */
    @Provides
    @Singleton
    fun getTokenStorage(): IStorage {
        return PreferenceStorage()
    }

    /**
     * Retrofit.create returns a proxy that carries out the interface's annotated methods over the
     * public client. Those calls carry the device id header but no Authorization header.
     */
    @Provides
    @Singleton
    fun getHomeService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): HomeServices {
        return retrofit.create(HomeServices::class.java)
    }

    @Provides
    @Singleton
    fun getAuthenticationService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): AuthenticationService {
        return retrofit.create(AuthenticationService::class.java)
    }

    /**
     * In this module only this provider takes the auth client, so only ProfileService calls send
     * the Bearer token. Giving another service the token means switching its qualifier to
     * AUTH_CLIENT.
     */
    @Provides
    @Singleton
    fun getProfileService(@Named(RetrofitModule.AUTH_CLIENT) retrofit: Retrofit): ProfileService {
        return retrofit.create(ProfileService::class.java)
    }

    @Provides
    @Singleton
    fun getReadService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): ReadService {
        return retrofit.create(ReadService::class.java)
    }

    /**
     * Uses the web client, whose base URL is BuildConfig.WEB_URL rather than BASE_URL, so this
     * service's relative paths resolve against that host.
     */
    @Provides
    @Singleton
    fun getScriptureService(@Named(RetrofitModule.WEB_CLIENT) retrofit: Retrofit): ScriptureService {
        return retrofit.create(ScriptureService::class.java)
    }

    @Provides
    @Singleton
    fun getSearchService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): SearchService {
        return retrofit.create(SearchService::class.java)
    }

    @Provides
    @Singleton
    fun getAdService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): AdService {
        return retrofit.create(AdService::class.java)
    }

    @Provides
    @Singleton
    fun getNotificationService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): NotificationService {
        return retrofit.create(NotificationService::class.java)
    }

    @Provides
    @Singleton
    fun getSeriesService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): SeriesService {
        return retrofit.create(SeriesService::class.java)
    }

    @Provides
    @Singleton
    fun getMediaService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): MediaService {
        return retrofit.create(MediaService::class.java)
    }
}
