/*
 * Creates a new PreviewPlayer on every get() by passing the Context drawn from the stored provider
 * to its constructor; newInstance offers the same construction for a Context already at hand.
 */
package com.solmetec.turningpoint.media;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewPlayer_Factory implements Factory<PreviewPlayer> {
  private final Provider<Context> contextProvider;

  public PreviewPlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreviewPlayer get() {
    return newInstance(contextProvider.get());
  }

  public static PreviewPlayer_Factory create(Provider<Context> contextProvider) {
    return new PreviewPlayer_Factory(contextProvider);
  }

  public static PreviewPlayer newInstance(Context context) {
    return new PreviewPlayer(context);
  }
}
