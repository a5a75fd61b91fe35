/*
 * Creates TodayViewModel objects from three providers: home services, ad service and preference
 * storage. get pulls one value from each provider in field order and delegates to the static
 * newInstance, which runs the constructor. The IStorage provider here feeds the view model's
 * preference storage, separate from any token storage bound elsewhere.
 */
package com.solmetec.turningpoint.features.home.today;

import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.HomeServices;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TodayViewModel_Factory implements Factory<TodayViewModel> {
  private final Provider<HomeServices> homeServicesProvider;

  private final Provider<AdService> adServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public TodayViewModel_Factory(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    this.homeServicesProvider = homeServicesProvider;
    this.adServiceProvider = adServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public TodayViewModel get() {
    return newInstance(homeServicesProvider.get(), adServiceProvider.get(), preferenceStorageProvider.get());
  }

  public static TodayViewModel_Factory create(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    return new TodayViewModel_Factory(homeServicesProvider, adServiceProvider, preferenceStorageProvider);
  }

  /**
   * Parameter order mirrors the TodayViewModel constructor. The three types differ, so passing
   * them in a different order would fail to compile.
   */
  public static TodayViewModel newInstance(HomeServices homeServices, AdService adService,
      IStorage preferenceStorage) {
    return new TodayViewModel(homeServices, adService, preferenceStorage);
  }
}
