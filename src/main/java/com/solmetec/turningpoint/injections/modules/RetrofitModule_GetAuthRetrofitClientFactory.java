/*
 * Dagger factory that supplies the authenticated Retrofit client by resolving token storage and a
 * device id from their providers and passing both to RetrofitModule.getAuthRetrofitClient. It
 * caches nothing, so every get call resolves both providers and builds a client again. A null
 * client is turned into a NullPointerException.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitModule_GetAuthRetrofitClientFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<String> deviceIdProvider;

  public RetrofitModule_GetAuthRetrofitClientFactory(RetrofitModule module,
      Provider<IStorage> tokenStorageProvider, Provider<String> deviceIdProvider) {
    this.module = module;
    this.tokenStorageProvider = tokenStorageProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates the arguments left to right, so token storage is resolved before the device
    // id on each call.
    return getAuthRetrofitClient(module, tokenStorageProvider.get(), deviceIdProvider.get());
  }

  public static RetrofitModule_GetAuthRetrofitClientFactory create(RetrofitModule module,
      Provider<IStorage> tokenStorageProvider, Provider<String> deviceIdProvider) {
    return new RetrofitModule_GetAuthRetrofitClientFactory(module, tokenStorageProvider, deviceIdProvider);
  }

  public static Retrofit getAuthRetrofitClient(RetrofitModule instance, IStorage tokenStorage,
      String deviceId) {
    // The static form lets generated code call the module method directly without creating this
    // factory.
    return Preconditions.checkNotNull(instance.getAuthRetrofitClient(tokenStorage, deviceId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
