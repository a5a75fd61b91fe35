/*
 * Creates ViewModels by looking up the requested class in a Dagger-supplied map of providers, so
 * each create call asks that provider for an instance.
 */
package com.solmetec.turningpoint.injections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A class that is not in the map gives null here.
        return viewModels[modelClass]?.get() as T
    }
}
