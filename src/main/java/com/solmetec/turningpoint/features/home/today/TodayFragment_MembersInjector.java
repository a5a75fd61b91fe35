/*
 * Sets up a TodayFragment once it has been created. It holds providers for token storage and the
 * view model factory. injectMembers hands the storage to the base-fragment injector, so the
 * inherited field is filled first, and then assigns the fragment's own factory field.
 */
package com.solmetec.turningpoint.features.home.today;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TodayFragment_MembersInjector implements MembersInjector<TodayFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public TodayFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TodayFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new TodayFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TodayFragment instance) {
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TodayFragment instance,
      ViewModelFactory viewModelFactory) {
    // Needs TodayFragment.viewModelFactory to be non-private, because it is written from outside
    // the class.
    instance.viewModelFactory = viewModelFactory;
  }
}
