/*
 * Builds an AdService by taking a Retrofit from the injected provider and handing it to
 * DataModule.getAdService, failing on a null result. The Retrofit is fetched at each get() call,
 * not at construction, so creating the factory does not need a Retrofit instance.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.AdService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetAdServiceFactory implements Factory<AdService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetAdServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdService get() {
    return getAdService(module, retrofitProvider.get());
  }

  public static DataModule_GetAdServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetAdServiceFactory(module, retrofitProvider);
  }

  /**
   * This static form lets callers pass their own Retrofit. It throws NullPointerException if the
   * module returns null.
   */
  public static AdService getAdService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getAdService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
