/*
 * Supplies the AndroidApp object by asking AppModule for it on every get() call. Nothing is cached
 * here, and a null result is rejected.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.AndroidApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppFactory implements Factory<AndroidApp> {
  private final AppModule module;

  public AppModule_ProvideAppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AndroidApp get() {
    return provideApp(module);
  }

  public static AppModule_ProvideAppFactory create(AppModule module) {
    return new AppModule_ProvideAppFactory(module);
  }

  /**
   * Throws NullPointerException with the shown message if the module's provideApp returns null.
   */
  public static AndroidApp provideApp(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
