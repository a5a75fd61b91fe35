/*
 * Supplies ProfileService: get() resolves Retrofit through retrofitProvider and passes it to
 * DataModule.getProfileService, whose result must not be null.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.ProfileService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetProfileServiceFactory implements Factory<ProfileService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetProfileServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileService get() {
    // Each call asks the provider again, so whether one Retrofit is shared across services is
    // decided by that provider, not here.
    return getProfileService(module, retrofitProvider.get());
  }

  public static DataModule_GetProfileServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetProfileServiceFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException rather than returning a null service.
   */
  public static ProfileService getProfileService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getProfileService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
