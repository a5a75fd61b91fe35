/*
 * Sets the two injected fields of an OfflineContentFragment. injectMembers first hands the token
 * storage to BaseFragment_MembersInjector for the inherited field. It then assigns the view-model
 * factory through injectViewModelFactory, with both values drawn from the providers given at
 * construction.
 */
package com.solmetec.turningpoint.features.home.profile.offline;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfflineContentFragment_MembersInjector implements MembersInjector<OfflineContentFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public OfflineContentFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Returns a new injector on each call. The providers are held, not resolved, until injectMembers
   * runs.
   */
  public static MembersInjector<OfflineContentFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new OfflineContentFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(OfflineContentFragment instance) {
    // The inherited field comes first, then the fragment's own. A provider that throws here leaves
    // the view-model factory unset.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(OfflineContentFragment instance,
      ViewModelFactory viewModelFactory) {
    // A direct field write, so the fragment's viewModelFactory must be visible within this
    // package. No null check is made.
    instance.viewModelFactory = viewModelFactory;
  }
}
