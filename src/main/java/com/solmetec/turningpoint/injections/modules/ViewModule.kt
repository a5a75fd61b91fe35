/*
 * A module that carries an optional FragmentActivity and declares no providers.
 */
package com.solmetec.turningpoint.injections.modules

import androidx.fragment.app.FragmentActivity

import dagger.Module

@Module
class ViewModule(val activity: FragmentActivity?)
