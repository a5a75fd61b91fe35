/*
 * Builds SeriesDetailViewModel instances for the injection graph. get resolves a series service
 * and an ad service from the stored providers and passes them to the static newInstance.
 * newInstance calls the constructor, so the same path serves callers that already hold the
 * dependencies.
 */
package com.solmetec.turningpoint.features.home.series;

import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.SeriesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<AdService> adServiceProvider;

  public SeriesDetailViewModel_Factory(Provider<SeriesService> seriesServiceProvider,
      Provider<AdService> adServiceProvider) {
    this.seriesServiceProvider = seriesServiceProvider;
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    return newInstance(seriesServiceProvider.get(), adServiceProvider.get());
  }

  public static SeriesDetailViewModel_Factory create(
      Provider<SeriesService> seriesServiceProvider, Provider<AdService> adServiceProvider) {
    return new SeriesDetailViewModel_Factory(seriesServiceProvider, adServiceProvider);
  }

  /**
   * Arguments go to the constructor in declared order: series service first, ad service second.
   */
  public static SeriesDetailViewModel newInstance(SeriesService seriesService,
      AdService adService) {
    return new SeriesDetailViewModel(seriesService, adService);
  }
}
