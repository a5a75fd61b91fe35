/*
 * Dagger member injection for DonationHistoryActivity: eight providers are kept, seven of which
 * feed base-activity fields through BaseActivity_MembersInjector while the eighth supplies the
 * activity's own view-model factory. Here the IStorage provider serves only the token storage, and
 * this injector sets no preference-storage field on the activity. Values are resolved anew on each
 * injectMembers call, not at construction.
 */
package com.solmetec.turningpoint.features.home.profile.menu.donation;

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

public final class DonationHistoryActivity_MembersInjector implements MembersInjector<DonationHistoryActivity> {
    /**
     * Read once per injection, solely for the base-activity token storage.
     */
    private final Provider<IStorage> tokenStorageProvider;
    private final Provider<PlayerManager> playerManagerProvider;
    private final Provider<PreviewPlayer> previewPlayerProvider;
    private final Provider<SeriesService> seriesServiceProvider;
    private final Provider<MediaService> mediaServiceProvider;
    private final Provider<ProfileService> profileServiceProvider;
    private final Provider<DeepLinkManager> deepLinkManagerProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Parameter order matches create; each provider is only stored here.
     */
    public DonationHistoryActivity_MembersInjector(Provider <IStorage> tokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        this.tokenStorageProvider = tokenStorageProvider;
        this.playerManagerProvider = playerManagerProvider;
        this.previewPlayerProvider = previewPlayerProvider;
        this.seriesServiceProvider = seriesServiceProvider;
        this.mediaServiceProvider = mediaServiceProvider;
        this.profileServiceProvider = profileServiceProvider;
        this.deepLinkManagerProvider = deepLinkManagerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector <DonationHistoryActivity> create(Provider <IStorage> tokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        return new DonationHistoryActivity_MembersInjector(tokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider, viewModelFactoryProvider);
    }

    /**
     * Seven base-activity setters run in a fixed order before the activity's own field; a provider
     * that throws part-way leaves earlier fields set and later ones unassigned by this call.
     */
    @Override
    public void injectMembers(DonationHistoryActivity instance) {
        BaseActivity_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
        BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
        BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
        BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
        BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
        BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
        BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
        // Only field on DonationHistoryActivity itself that this injector fills, set after all
        // base fields.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * Plain field write, so viewModelFactory cannot be private; there is no null check, and
     * calling it again simply replaces the previous factory.
     */
    public static void injectViewModelFactory(DonationHistoryActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
