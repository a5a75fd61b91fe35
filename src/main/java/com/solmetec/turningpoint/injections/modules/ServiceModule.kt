package com.solmetec.turningpoint.injections.modules

import android.app.Service

import dagger.Module

/**
 * Holds the service instance. It declares no providers of its own.
 */
@Module
class ServiceModule(val service: Service)
