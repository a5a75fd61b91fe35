/*
 * Injects a ChangePasswordActivity with Dagger: eight providers are kept from construction, and
 * injectMembers reads them to set seven base-activity dependencies through
 * BaseActivity_MembersInjector, then the activity's own view-model factory and preference storage.
 * One IStorage provider serves two roles, feeding both the base token storage and the activity's
 * preference storage. The static create and inject helpers let callers run the same steps without
 * calling the constructor.
 */
package com.solmetec.turningpoint.features.home.profile.changePassword;

import com.solmetec.turningpoint.base.BaseActivity_MembersInjector;
import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.media.PreviewPlayer;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordActivity_MembersInjector implements MembersInjector<ChangePasswordActivity> {
    /**
     * Shared by two fields: it is read once for the base token storage and again for
     * preferenceStorage, so whether both receive the same object depends on how this binding is
     * scoped.
     */
    private final Provider<IStorage> preferenceStorageAndTokenStorageProvider;
    private final Provider<PlayerManager> playerManagerProvider;
    private final Provider<PreviewPlayer> previewPlayerProvider;
    private final Provider<SeriesService> seriesServiceProvider;
    private final Provider<MediaService> mediaServiceProvider;
    private final Provider<ProfileService> profileServiceProvider;
    private final Provider<DeepLinkManager> deepLinkManagerProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Only stores the providers; no value is fetched until injectMembers runs, so a provider that
     * throws does so during injection rather than here.
     */
    public ChangePasswordActivity_MembersInjector(Provider <IStorage> preferenceStorageAndTokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        this.preferenceStorageAndTokenStorageProvider = preferenceStorageAndTokenStorageProvider;
        this.playerManagerProvider = playerManagerProvider;
        this.previewPlayerProvider = previewPlayerProvider;
        this.seriesServiceProvider = seriesServiceProvider;
        this.mediaServiceProvider = mediaServiceProvider;
        this.profileServiceProvider = profileServiceProvider;
        this.deepLinkManagerProvider = deepLinkManagerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Same parameter order as the constructor, with the result typed as the MembersInjector
     * interface.
     */
    public static MembersInjector <ChangePasswordActivity> create(Provider <IStorage> preferenceStorageAndTokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        return new ChangePasswordActivity_MembersInjector(preferenceStorageAndTokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider, viewModelFactoryProvider);
    }

    /**
     * Base-class fields are set first via BaseActivity_MembersInjector, then the two fields
     * declared on ChangePasswordActivity; a get() call that throws leaves the fields assigned
     * before it already set.
     */
    @Override
    public void injectMembers(ChangePasswordActivity instance) {
        BaseActivity_MembersInjector.injectTokenStorage(instance, preferenceStorageAndTokenStorageProvider.get());
        BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
        BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
        BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
        BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
        BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
        BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        // Second get() on the shared IStorage provider; this one fills preferenceStorage rather
        // than the token storage.
        injectPreferenceStorage(instance, preferenceStorageAndTokenStorageProvider.get());
    }

    /**
     * Direct field writes here and below mean viewModelFactory and preferenceStorage cannot be
     * private in ChangePasswordActivity; null values are stored without a check.
     */
    public static void injectViewModelFactory(ChangePasswordActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectPreferenceStorage(ChangePasswordActivity instance, IStorage preferenceStorage) {
        instance.preferenceStorage = preferenceStorage;
    }
}
