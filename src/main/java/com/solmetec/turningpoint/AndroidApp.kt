/*
 * Sets up the application process. Construction stores the instance in the companion so that
 * context() works from anywhere. onCreate builds the injection graph and initialises storage,
 * Firebase and crash reporting. It then creates the media cache and registers a receiver for
 * connectivity changes.
 */
package com.solmetec.turningpoint

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.solmetec.turningpoint.injections.components.AppComponent
import com.solmetec.turningpoint.injections.components.DaggerAppComponent
import com.solmetec.turningpoint.injections.modules.AppModule
import com.solmetec.turningpoint.storage.AppDatabase
import com.solmetec.turningpoint.utilities.NetworkBroadcastListener
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.firebase.FirebaseApp
import io.fabric.sdk.android.Fabric
import io.paperdb.Paper
import java.io.File

class AndroidApp : MultiDexApplication() {
    /**
     * Built on first read, which here is the inject call in onCreate.
     */
    val component: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
    }

    /**
     * Reading this before onCreate assigns it throws, as with any lateinit property.
     */
    lateinit var simpleCache: SimpleCache

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        // Reads the property only for its side effect, and the value is discarded.
        AppDatabase.database
        component.inject(this)
        Paper.init(this)

        FirebaseApp.initializeApp(this)
        Fabric.with(this, Crashlytics())

        val cacheDirectory = File(filesDir, "Cache")
        // NoOpCacheEvictor never removes entries, so the cache under filesDir/Cache has no size
        // limit.
        simpleCache = SimpleCache(cacheDirectory, NoOpCacheEvictor(), ExoDatabaseProvider(this))
        registerReceiver(NetworkBroadcastListener(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    companion object {
        /**
         * Assigned in init, so it is set as soon as the framework constructs the application.
         */
        lateinit var instance: AndroidApp

        fun context(): Context = instance.applicationContext
    }
}
