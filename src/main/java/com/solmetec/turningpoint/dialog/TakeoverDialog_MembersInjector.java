/*
 * Sets the viewModelFactory field of a TakeoverDialog that already exists: the constructor and
 * create store a provider, and injectMembers fetches one ViewModelFactory from it and passes it to
 * the static setter.
 */
package com.solmetec.turningpoint.dialog;

import com.solmetec.turningpoint.injections.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TakeoverDialog_MembersInjector implements MembersInjector<TakeoverDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public TakeoverDialog_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TakeoverDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new TakeoverDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TakeoverDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly with no check, replacing any value already set. Being public and
   * static, it can also be called on its own.
   */
  public static void injectViewModelFactory(TakeoverDialog instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
