/*
 * Builds ListenViewModel objects from HomeServices, an AdService and an IStorage. get() fetches
 * all three from their providers on every call and passes them by position. create() wraps the
 * providers, and newInstance() takes ready objects.
 */
package com.solmetec.turningpoint.features.home.listen;

import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.HomeServices;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListenViewModel_Factory implements Factory<ListenViewModel> {
  private final Provider<HomeServices> homeServicesProvider;

  private final Provider<AdService> adServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public ListenViewModel_Factory(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    this.homeServicesProvider = homeServicesProvider;
    this.adServiceProvider = adServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public ListenViewModel get() {
    // Every call builds a separate view model; the services are fetched in the constructor's
    // order: home services, then ad service, then storage.
    return new ListenViewModel(homeServicesProvider.get(), adServiceProvider.get(),
        preferenceStorageProvider.get());
  }

  public static ListenViewModel_Factory create(Provider<HomeServices> homeServicesProvider,
      Provider<AdService> adServiceProvider, Provider<IStorage> preferenceStorageProvider) {
    return new ListenViewModel_Factory(homeServicesProvider, adServiceProvider,
        preferenceStorageProvider);
  }

  public static ListenViewModel newInstance(HomeServices homeServices, AdService adService,
      IStorage preferenceStorage) {
    // Bypasses the providers entirely; the three arguments go straight to the constructor in the
    // same order that get() uses.
    return new ListenViewModel(homeServices, adService, preferenceStorage);
  }
}
