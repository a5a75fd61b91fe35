/*
 * Yields the HomeServices object built by DataModule from a Retrofit instance, which get() obtains
 * from the provider on every call.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.HomeServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetHomeServiceFactory implements Factory<HomeServices> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetHomeServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HomeServices get() {
    // The Retrofit is resolved first, so a failure inside retrofitProvider surfaces before the
    // module runs.
    return getHomeService(module, retrofitProvider.get());
  }

  public static DataModule_GetHomeServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetHomeServiceFactory(module, retrofitProvider);
  }

  /**
   * A null HomeServices from the module becomes a NullPointerException instead of being returned.
   */
  public static HomeServices getHomeService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getHomeService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
