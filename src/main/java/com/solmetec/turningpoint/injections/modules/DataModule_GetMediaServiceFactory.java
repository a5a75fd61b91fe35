/*
 * Provides MediaService by feeding a provider-supplied Retrofit into DataModule.getMediaService.
 * This class keeps no instance of its own, so it returns whatever the module builds on each get()
 * call.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.MediaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetMediaServiceFactory implements Factory<MediaService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetMediaServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Resolves the Retrofit at call time, not when the factory is constructed.
   */
  @Override
  public MediaService get() {
    return getMediaService(module, retrofitProvider.get());
  }

  public static DataModule_GetMediaServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetMediaServiceFactory(module, retrofitProvider);
  }

  /**
   * Fails fast with NullPointerException if the module returns null.
   */
  public static MediaService getMediaService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getMediaService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
