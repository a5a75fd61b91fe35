/*
 * Returns the FirebaseRemoteConfig that FirebaseModule.provideFirebaseInstance gives back, calling
 * the module on each get(). Whether that is one shared instance is up to the module.
 */
package com.solmetec.turningpoint.injections.modules;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseInstanceFactory implements Factory<FirebaseRemoteConfig> {
  private final FirebaseModule module;

  public FirebaseModule_ProvideFirebaseInstanceFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideFirebaseInstance(module);
  }

  public static FirebaseModule_ProvideFirebaseInstanceFactory create(FirebaseModule module) {
    return new FirebaseModule_ProvideFirebaseInstanceFactory(module);
  }

  /**
   * A null FirebaseRemoteConfig from the module throws NullPointerException with the shown
   * message.
   */
  public static FirebaseRemoteConfig provideFirebaseInstance(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.provideFirebaseInstance(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
