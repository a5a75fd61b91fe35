/*
 * Provides one PlayerManager per component, built from the AppContext-qualified application
 * context rather than an activity's.
 */
package com.solmetec.turningpoint.injections.modules

import android.content.Context

import com.solmetec.turningpoint.injections.AppContext
import com.solmetec.turningpoint.media.PlayerManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class PlayerModule {

    @Provides
    @Singleton
    fun getPlayerManager(@AppContext context: Context): PlayerManager {
        return PlayerManager(context)
    }

}
