/*
 * Supplies the IStorage that DataModule.getTokenStorage returns, calling the module on every get()
 * and rejecting null. Unlike the other DataModule factories here, it needs no Retrofit.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_GetTokenStorageFactory implements Factory<IStorage> {
  private final DataModule module;

  public DataModule_GetTokenStorageFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public IStorage get() {
    return getTokenStorage(module);
  }

  public static DataModule_GetTokenStorageFactory create(DataModule module) {
    return new DataModule_GetTokenStorageFactory(module);
  }

  /**
   * A null storage from the module throws NullPointerException.
   */
  public static IStorage getTokenStorage(DataModule instance) {
    return Preconditions.checkNotNull(instance.getTokenStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
