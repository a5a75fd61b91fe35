/*
 * Dagger member injection for ProfileMenuActivity: seven providers are kept, and injectMembers
 * routes seven values into base-activity fields through BaseActivity_MembersInjector, then sets
 * the activity's own preferenceStorage. Unlike the change-password and donation-history injectors,
 * no view-model factory is injected here. The one IStorage provider is read twice, once for the
 * token storage and once for preference storage.
 */
package com.solmetec.turningpoint.features.home.profile.menu;

import com.solmetec.turningpoint.base.BaseActivity_MembersInjector;
import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.media.PreviewPlayer;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileMenuActivity_MembersInjector implements MembersInjector<ProfileMenuActivity> {
    /**
     * Single source for both the base token storage and preferenceStorage; two get() calls are
     * made, so the instances match only if the binding hands back the same object.
     */
    private final Provider<IStorage> preferenceStorageAndTokenStorageProvider;
    private final Provider<PlayerManager> playerManagerProvider;
    private final Provider<PreviewPlayer> previewPlayerProvider;
    private final Provider<SeriesService> seriesServiceProvider;
    private final Provider<MediaService> mediaServiceProvider;
    private final Provider<ProfileService> profileServiceProvider;
    private final Provider<DeepLinkManager> deepLinkManagerProvider;

    /**
     * Keeps the providers without calling them, so nothing is resolved until injectMembers.
     */
    public ProfileMenuActivity_MembersInjector(Provider <IStorage> preferenceStorageAndTokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider) {
        this.preferenceStorageAndTokenStorageProvider = preferenceStorageAndTokenStorageProvider;
        this.playerManagerProvider = playerManagerProvider;
        this.previewPlayerProvider = previewPlayerProvider;
        this.seriesServiceProvider = seriesServiceProvider;
        this.mediaServiceProvider = mediaServiceProvider;
        this.profileServiceProvider = profileServiceProvider;
        this.deepLinkManagerProvider = deepLinkManagerProvider;
    }

    public static MembersInjector <ProfileMenuActivity> create(Provider <IStorage> preferenceStorageAndTokenStorageProvider, Provider <PlayerManager> playerManagerProvider, Provider <PreviewPlayer> previewPlayerProvider, Provider <SeriesService> seriesServiceProvider, Provider <MediaService> mediaServiceProvider, Provider <ProfileService> profileServiceProvider, Provider <DeepLinkManager> deepLinkManagerProvider) {
        return new ProfileMenuActivity_MembersInjector(preferenceStorageAndTokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider);
    }

    /**
     * Base-activity dependencies go in first and preferenceStorage last; if any provider throws,
     * the fields assigned before it stay set and the rest are left untouched.
     */
    @Override
    public void injectMembers(ProfileMenuActivity instance) {
        BaseActivity_MembersInjector.injectTokenStorage(instance, preferenceStorageAndTokenStorageProvider.get());
        BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
        BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
        BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
        BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
        BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
        BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
        // Separate get() from the one used for the token storage above.
        injectPreferenceStorage(instance, preferenceStorageAndTokenStorageProvider.get());
    }

    /**
     * Direct assignment, so ProfileMenuActivity.preferenceStorage must be reachable from this
     * package; null is stored as given.
     */
    public static void injectPreferenceStorage(ProfileMenuActivity instance, IStorage preferenceStorage) {
        instance.preferenceStorage = preferenceStorage;
    }
}
