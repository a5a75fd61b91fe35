/*
 * Fills the injectable fields of a DevotionDetailFragment that already exists. injectMembers takes
 * one value from each of the two providers kept since construction. It writes the token storage
 * through the shared base-fragment injector, then sets the fragment's own view model factory.
 */
package com.solmetec.turningpoint.features.home.read.devotion;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevotionDetailFragment_MembersInjector implements MembersInjector<DevotionDetailFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public DevotionDetailFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DevotionDetailFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new DevotionDetailFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DevotionDetailFragment instance) {
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Lets the factory be set on a fragment without building an injector.
   */
  public static void injectViewModelFactory(DevotionDetailFragment instance,
      ViewModelFactory viewModelFactory) {
    // This assigns the field directly, so viewModelFactory in the fragment must be visible within
    // this package. Making it private would stop this line compiling.
    instance.viewModelFactory = viewModelFactory;
  }
}
