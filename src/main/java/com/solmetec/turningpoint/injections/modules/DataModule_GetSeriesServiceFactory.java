/*
 * Builds SeriesService through DataModule, taking a Retrofit from retrofitProvider on each get().
 * The factory itself keeps no result between calls.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.SeriesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetSeriesServiceFactory implements Factory<SeriesService> {
  private final DataModule module;

  /**
   * Stored unresolved; the Retrofit is only requested inside get().
   */
  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetSeriesServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SeriesService get() {
    return getSeriesService(module, retrofitProvider.get());
  }

  public static DataModule_GetSeriesServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetSeriesServiceFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException if the module returns null, so callers never receive a null
   * SeriesService.
   */
  public static SeriesService getSeriesService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getSeriesService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
