/*
 * Dagger factory that supplies a device-id String by resolving a Context and passing it to
 * RetrofitModule.getDeviceId. Each get call runs the module method again. A null id becomes a
 * NullPointerException with the fixed message.
 */
package com.solmetec.turningpoint.injections.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitModule_GetDeviceIdFactory implements Factory<String> {
  private final RetrofitModule module;

  private final Provider<Context> contextProvider;

  public RetrofitModule_GetDeviceIdFactory(RetrofitModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // No value is stored, so repeated calls can return different ids if the module method does.
    return getDeviceId(module, contextProvider.get());
  }

  public static RetrofitModule_GetDeviceIdFactory create(RetrofitModule module,
      Provider<Context> contextProvider) {
    return new RetrofitModule_GetDeviceIdFactory(module, contextProvider);
  }

  public static String getDeviceId(RetrofitModule instance, Context context) {
    return Preconditions.checkNotNull(instance.getDeviceId(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
