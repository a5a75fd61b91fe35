/*
 * Builds MainViewModel objects from a ProfileService and an IStorage. get() fetches one of each
 * from the stored providers and passes them to newInstance, which calls the constructor, so each
 * get() returns a new view model. The constructor and create only store the providers.
 */
package com.solmetec.turningpoint.features;

import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public MainViewModel_Factory(
      Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    this.profileServiceProvider = profileServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are passed in the view model constructor's order: profile service first, then
    // storage.
    return newInstance(profileServiceProvider.get(), preferenceStorageProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    return new MainViewModel_Factory(profileServiceProvider, preferenceStorageProvider);
  }

  /**
   * Static, so a caller already holding both dependencies can build the view model without
   * providers.
   */
  public static MainViewModel newInstance(ProfileService profileService,
      IStorage preferenceStorage) {
    return new MainViewModel(profileService, preferenceStorage);
  }
}
