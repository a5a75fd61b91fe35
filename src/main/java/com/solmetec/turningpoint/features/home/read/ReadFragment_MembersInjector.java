/*
 * Sets a ReadFragment's injected fields. The inherited token storage goes through
 * BaseFragment_MembersInjector, and then the fragment's own view-model factory is set, with one
 * value pulled from each stored provider on every injectMembers call.
 */
package com.solmetec.turningpoint.features.home.read;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadFragment_MembersInjector implements MembersInjector<ReadFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ReadFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Returns a new injector per call, holding the two providers unresolved.
   */
  public static MembersInjector<ReadFragment> create(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ReadFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReadFragment instance) {
    // The base-class field is written first, then the fragment's own field. Whether repeated calls
    // receive a new or a shared object depends on how each provider is bound.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ReadFragment instance,
      ViewModelFactory viewModelFactory) {
    // A plain assignment from within the same package. It is public and static so a caller without
    // an injector can set the field too.
    instance.viewModelFactory = viewModelFactory;
  }
}
