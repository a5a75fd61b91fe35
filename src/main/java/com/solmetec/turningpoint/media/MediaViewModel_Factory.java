/*
 * Builds a new MediaViewModel on every get() call by fetching an AdService from the stored
 * provider and passing it to the view-model constructor.
 */
package com.solmetec.turningpoint.media;

import com.solmetec.turningpoint.network.rest.AdService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaViewModel_Factory implements Factory<MediaViewModel> {
  private final Provider<AdService> adServiceProvider;

  public MediaViewModel_Factory(Provider<AdService> adServiceProvider) {
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public MediaViewModel get() {
    return newInstance(adServiceProvider.get());
  }

  public static MediaViewModel_Factory create(Provider<AdService> adServiceProvider) {
    return new MediaViewModel_Factory(adServiceProvider);
  }

  /**
   * Static path that skips the provider, for callers already holding an AdService.
   */
  public static MediaViewModel newInstance(AdService adService) {
    return new MediaViewModel(adService);
  }
}
