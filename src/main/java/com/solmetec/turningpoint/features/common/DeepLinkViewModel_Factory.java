/*
 * Builds DeepLinkViewModel objects from a SeriesService and a ReadService. create() wraps two
 * providers in a factory whose get() pulls both services when it is called. newInstance() skips
 * the providers for callers that already hold both services.
 */
package com.solmetec.turningpoint.features.common;

import com.solmetec.turningpoint.network.rest.ReadService;
import com.solmetec.turningpoint.network.rest.SeriesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkViewModel_Factory implements Factory<DeepLinkViewModel> {
  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<ReadService> readServiceProvider;

  public DeepLinkViewModel_Factory(Provider<SeriesService> seriesServiceProvider,
      Provider<ReadService> readServiceProvider) {
    this.seriesServiceProvider = seriesServiceProvider;
    this.readServiceProvider = readServiceProvider;
  }

  @Override
  public DeepLinkViewModel get() {
    // Each call builds a separate view model; the series service goes first and the read service
    // second, matching the constructor's order.
    return new DeepLinkViewModel(seriesServiceProvider.get(), readServiceProvider.get());
  }

  public static DeepLinkViewModel_Factory create(Provider<SeriesService> seriesServiceProvider,
      Provider<ReadService> readServiceProvider) {
    return new DeepLinkViewModel_Factory(seriesServiceProvider, readServiceProvider);
  }

  public static DeepLinkViewModel newInstance(SeriesService seriesService,
      ReadService readService) {
    return new DeepLinkViewModel(seriesService, readService);
  }
}
