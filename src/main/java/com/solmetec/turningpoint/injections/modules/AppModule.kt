/*
 * Supplies the application object as a singleton and its application Context under the AppContext
 * qualifier.
 */
package com.solmetec.turningpoint.injections.modules

import android.content.Context

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.injections.AppContext

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(val app: AndroidApp) {

    @Provides
    @Singleton
    fun provideApp(): AndroidApp {
        return app
    }

    /**
     * Unscoped, so each injection reads app.applicationContext again.
     */
    @Provides
    @AppContext
    internal fun provideContext(): Context {
        return app.applicationContext
    }

}
