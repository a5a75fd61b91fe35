/*
 * Exposes the default FirebaseRemoteConfig instance to the graph, cached once per component on top
 * of getInstance.
 */
package com.solmetec.turningpoint.injections.modules

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class FirebaseModule {

    @Provides
    @Singleton
    fun provideFirebaseInstance(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }
}
