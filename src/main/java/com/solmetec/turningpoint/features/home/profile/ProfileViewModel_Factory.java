/*
 * Builds ProfileViewModel objects from a ProfileService and a preference IStorage; get() fetches
 * both from providers each time, while newInstance() takes objects the caller already has.
 */
package com.solmetec.turningpoint.features.home.profile;

import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public ProfileViewModel_Factory(Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    this.profileServiceProvider = profileServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call makes a new view model; the profile service goes first and the storage second,
    // matching the constructor.
    return new ProfileViewModel(profileServiceProvider.get(), preferenceStorageProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    return new ProfileViewModel_Factory(profileServiceProvider, preferenceStorageProvider);
  }

  public static ProfileViewModel newInstance(ProfileService profileService,
      IStorage preferenceStorage) {
    // Uses no provider, so the same constructor receives whatever objects the caller passes, nulls
    // included.
    return new ProfileViewModel(profileService, preferenceStorage);
  }
}
