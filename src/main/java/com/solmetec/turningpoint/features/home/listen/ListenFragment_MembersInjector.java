/*
 * Completes an existing ListenFragment. It writes the fragment's token storage through
 * BaseFragment_MembersInjector, then its own viewModelFactory, pulling each value from a provider
 * at injection time.
 */
package com.solmetec.turningpoint.features.home.listen;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListenFragment_MembersInjector implements MembersInjector<ListenFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ListenFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ListenFragment> create(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ListenFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ListenFragment instance) {
    // The base fragment field is set first, then the fragment's own field; each get() asks its
    // provider again on every injectMembers() call.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ListenFragment instance,
      ViewModelFactory viewModelFactory) {
    // A direct write, so the field cannot be private; a null is stored as given.
    instance.viewModelFactory = viewModelFactory;
  }
}
