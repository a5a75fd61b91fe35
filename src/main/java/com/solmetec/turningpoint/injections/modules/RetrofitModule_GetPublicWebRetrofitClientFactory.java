/*
 * Dagger factory that supplies the public web Retrofit client by resolving a device id from its
 * provider and passing it to RetrofitModule.getPublicWebRetrofitClient. Each get call resolves the
 * provider and calls the module method again. A null client becomes a NullPointerException.
 */
package com.solmetec.turningpoint.injections.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitModule_GetPublicWebRetrofitClientFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<String> deviceIdProvider;

  public RetrofitModule_GetPublicWebRetrofitClientFactory(RetrofitModule module,
      Provider<String> deviceIdProvider) {
    this.module = module;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public Retrofit get() {
    return getPublicWebRetrofitClient(module, deviceIdProvider.get());
  }

  public static RetrofitModule_GetPublicWebRetrofitClientFactory create(RetrofitModule module,
      Provider<String> deviceIdProvider) {
    return new RetrofitModule_GetPublicWebRetrofitClientFactory(module, deviceIdProvider);
  }

  public static Retrofit getPublicWebRetrofitClient(RetrofitModule instance, String deviceId) {
    // checkNotNull passes a non-null client straight through and throws with the given message
    // otherwise.
    return Preconditions.checkNotNull(instance.getPublicWebRetrofitClient(deviceId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
