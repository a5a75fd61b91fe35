/*
 * Supplies an Android Context from AppModule. Each get() goes through the static method, which
 * calls the module again and fails on null, so whether one Context is reused depends on the
 * module.
 */
package com.solmetec.turningpoint.injections.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContext$app_productionReleaseFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContext$app_productionReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$app_productionRelease(module);
  }

  public static AppModule_ProvideContext$app_productionReleaseFactory create(AppModule module) {
    return new AppModule_ProvideContext$app_productionReleaseFactory(module);
  }

  /**
   * A null Context from the module ends in a NullPointerException here rather than reaching the
   * caller.
   */
  public static Context provideContext$app_productionRelease(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext$app_productionRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
