/*
 * Completes an existing ProfileFragment. It pulls a token storage and a ViewModelFactory from
 * their providers, writing the first through BaseFragment_MembersInjector and the second through
 * this class's static setter.
 */
package com.solmetec.turningpoint.features.home.profile;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ProfileFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ProfileFragment> create(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ProfileFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // The base-fragment field is written first; both providers are queried on each call, so
    // injecting again replaces the fields with whatever the providers return then.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ProfileFragment instance,
      ViewModelFactory viewModelFactory) {
    // Direct assignment, so the field must not be private.
    instance.viewModelFactory = viewModelFactory;
  }
}
