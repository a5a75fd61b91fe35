/*
 * Obtains ReadService from DataModule, given a Retrofit pulled from retrofitProvider each time
 * get() runs. A null from the module stops with an exception.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.ReadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetReadServiceFactory implements Factory<ReadService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Only stores references; neither the module nor the provider is called until get().
   */
  public DataModule_GetReadServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReadService get() {
    return getReadService(module, retrofitProvider.get());
  }

  public static DataModule_GetReadServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetReadServiceFactory(module, retrofitProvider);
  }

  /**
   * Usable without a factory instance when a Retrofit is already at hand.
   */
  public static ReadService getReadService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getReadService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
