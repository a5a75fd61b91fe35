/*
 * Performs field injection for a WatchFragment. The constructor or create captures providers for
 * token storage and the view model factory. injectMembers pulls from both, setting the inherited
 * token storage through the base-fragment injector and then the fragment's viewModelFactory.
 */
package com.solmetec.turningpoint.features.home.watch;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchFragment_MembersInjector implements MembersInjector<WatchFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public WatchFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WatchFragment> create(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new WatchFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WatchFragment instance) {
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WatchFragment instance,
      ViewModelFactory viewModelFactory) {
    // A direct write into the fragment's field, which therefore has to remain accessible from this
    // package.
    instance.viewModelFactory = viewModelFactory;
  }
}
