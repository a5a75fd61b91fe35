/*
 * Injects dependencies into a SeriesDetailFragment after it has been created. The two providers
 * are fixed by the constructor or by create, and each injectMembers call draws from them. The
 * inherited token storage field is set first through the base-fragment injector, then the
 * subclass's viewModelFactory.
 */
package com.solmetec.turningpoint.features.home.series;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesDetailFragment_MembersInjector implements MembersInjector<SeriesDetailFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SeriesDetailFragment_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SeriesDetailFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SeriesDetailFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SeriesDetailFragment instance) {
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SeriesDetailFragment instance,
      ViewModelFactory viewModelFactory) {
    // This is a plain package-level field write, so it needs viewModelFactory to be accessible
    // from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
