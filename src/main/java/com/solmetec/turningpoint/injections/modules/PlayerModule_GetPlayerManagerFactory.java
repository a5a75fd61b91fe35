/*
 * Dagger factory that supplies a PlayerManager by resolving a Context from its provider and
 * passing it to PlayerModule.getPlayerManager. It keeps no instance, so each get call runs the
 * module method again. A null result becomes a NullPointerException with the fixed message instead
 * of reaching the injection site.
 */
package com.solmetec.turningpoint.injections.modules;

import android.content.Context;

import com.solmetec.turningpoint.media.PlayerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_GetPlayerManagerFactory implements Factory<PlayerManager> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  public PlayerModule_GetPlayerManagerFactory(PlayerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayerManager get() {
    return getPlayerManager(module, contextProvider.get());
  }

  public static PlayerModule_GetPlayerManagerFactory create(PlayerModule module,
      Provider<Context> contextProvider) {
    return new PlayerModule_GetPlayerManagerFactory(module, contextProvider);
  }

  public static PlayerManager getPlayerManager(PlayerModule instance, Context context) {
    // checkNotNull returns its argument unchanged when the argument is not null.
    return Preconditions.checkNotNull(instance.getPlayerManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
