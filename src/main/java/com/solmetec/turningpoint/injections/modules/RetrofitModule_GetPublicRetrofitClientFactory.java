/*
 * Dagger factory that supplies the public Retrofit client by resolving a device id from its
 * provider and passing it to RetrofitModule.getPublicRetrofitClient. Nothing is cached, so each
 * get call builds a new client. A null result becomes a NullPointerException.
 */
package com.solmetec.turningpoint.injections.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitModule_GetPublicRetrofitClientFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<String> deviceIdProvider;

  public RetrofitModule_GetPublicRetrofitClientFactory(RetrofitModule module,
      Provider<String> deviceIdProvider) {
    this.module = module;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public Retrofit get() {
    // The device id provider is resolved again on every call, not once when the factory is built.
    return getPublicRetrofitClient(module, deviceIdProvider.get());
  }

  public static RetrofitModule_GetPublicRetrofitClientFactory create(RetrofitModule module,
      Provider<String> deviceIdProvider) {
    return new RetrofitModule_GetPublicRetrofitClientFactory(module, deviceIdProvider);
  }

  public static Retrofit getPublicRetrofitClient(RetrofitModule instance, String deviceId) {
    return Preconditions.checkNotNull(instance.getPublicRetrofitClient(deviceId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
