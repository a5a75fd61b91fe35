/*
 * Completes an existing GuestProfileFragment. injectMembers() pulls a token storage and a
 * ViewModelFactory from their providers. It writes the first through BaseFragment_MembersInjector
 * and the second through this class's own static setter.
 */
package com.solmetec.turningpoint.features.home.profile;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuestProfileFragment_MembersInjector
    implements MembersInjector<GuestProfileFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public GuestProfileFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<GuestProfileFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    // Both providers are kept unresolved, so each later injectMembers() call fetches the values
    // current at that time.
    return new GuestProfileFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(GuestProfileFragment instance) {
    // The inherited field is set before the fragment's own one.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(GuestProfileFragment instance,
      ViewModelFactory viewModelFactory) {
    // Assigns the field directly, which requires it to be non-private; null passes through
    // unchecked.
    instance.viewModelFactory = viewModelFactory;
  }
}
