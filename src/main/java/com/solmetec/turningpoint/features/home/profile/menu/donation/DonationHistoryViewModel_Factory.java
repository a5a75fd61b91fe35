/*
 * Builds DonationHistoryViewModel instances for Dagger: get resolves a ProfileService and an
 * IStorage from the held providers and passes them to newInstance, which calls the constructor.
 */
package com.solmetec.turningpoint.features.home.profile.menu.donation;

import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DonationHistoryViewModel_Factory implements Factory<DonationHistoryViewModel> {
    private final Provider<ProfileService> profileServiceProvider;
    private final Provider<IStorage> preferenceStorageProvider;

    public DonationHistoryViewModel_Factory(Provider <ProfileService> profileServiceProvider, Provider <IStorage> preferenceStorageProvider) {
        this.profileServiceProvider = profileServiceProvider;
        this.preferenceStorageProvider = preferenceStorageProvider;
    }

    /**
     * Fetches values from both providers on every call, and newInstance always uses new, so each
     * get returns a fresh view model.
     */
    @Override
    public DonationHistoryViewModel get() {
        return newInstance(profileServiceProvider.get(), preferenceStorageProvider.get());
    }

    public static DonationHistoryViewModel_Factory create(Provider <ProfileService> profileServiceProvider, Provider <IStorage> preferenceStorageProvider) {
        return new DonationHistoryViewModel_Factory(profileServiceProvider, preferenceStorageProvider);
    }

    /**
     * Argument order must match the DonationHistoryViewModel constructor: profile service first,
     * then storage.
     */
    public static DonationHistoryViewModel newInstance(ProfileService profileService, IStorage preferenceStorage) {
        return new DonationHistoryViewModel(profileService, preferenceStorage);
    }
}
