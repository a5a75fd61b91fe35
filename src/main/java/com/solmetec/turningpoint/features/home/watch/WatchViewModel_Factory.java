/*
 * Supplies WatchViewModel instances. On each get it resolves home services, the ad service and a
 * preference storage from the three stored providers. It then calls the static newInstance, which
 * passes them straight to the view model constructor. create and the public constructor build the
 * same factory from the same three providers.
 */
package com.solmetec.turningpoint.features.home.watch;

import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.HomeServices;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchViewModel_Factory implements Factory<WatchViewModel> {
  private final Provider<HomeServices> homeServicesProvider;

  private final Provider<AdService> adServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public WatchViewModel_Factory(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    this.homeServicesProvider = homeServicesProvider;
    this.adServiceProvider = adServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public WatchViewModel get() {
    return newInstance(homeServicesProvider.get(), adServiceProvider.get(), preferenceStorageProvider.get());
  }

  public static WatchViewModel_Factory create(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    return new WatchViewModel_Factory(homeServicesProvider, adServiceProvider, preferenceStorageProvider);
  }

  /**
   * Argument order follows the WatchViewModel constructor. Because all three types are distinct, a
   * swapped order would not compile.
   */
  public static WatchViewModel newInstance(HomeServices homeServices, AdService adService,
      IStorage preferenceStorage) {
    return new WatchViewModel(homeServices, adService, preferenceStorage);
  }
}
