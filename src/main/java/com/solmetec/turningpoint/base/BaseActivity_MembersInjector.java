/*
 * Sets the dependency fields of a BaseActivity that already exists, rather than passing them to a
 * constructor. The constructor and create only store seven Providers, so nothing is resolved until
 * injectMembers runs. injectMembers then asks each provider for a value and hands it to the
 * matching public static inject method, which writes one field of the instance. Because those
 * setters are public and static, injectors for subclasses can reuse them field by field, as the
 * MainActivity injector does.
 */
package com.solmetec.turningpoint.base;

import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.media.PreviewPlayer;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Each provider field here pairs with one static inject method below and supplies exactly one
   * BaseActivity field; this one feeds tokenStorage.
   */
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreviewPlayer> previewPlayerProvider;

  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<MediaService> mediaServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  /**
   * Only keeps references; get() is not called here, so a provider that cannot yet supply its
   * value causes no error until injection.
   */
  public BaseActivity_MembersInjector(
      Provider<IStorage> tokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.previewPlayerProvider = previewPlayerProvider;
    this.seriesServiceProvider = seriesServiceProvider;
    this.mediaServiceProvider = mediaServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
  }

  /**
   * Builds the same object as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    return new BaseActivity_MembersInjector(
        tokenStorageProvider,
        playerManagerProvider,
        previewPlayerProvider,
        seriesServiceProvider,
        mediaServiceProvider,
        profileServiceProvider,
        deepLinkManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectTokenStorage(instance, tokenStorageProvider.get());
    injectPlayerManager(instance, playerManagerProvider.get());
    injectPreviewPlayer(instance, previewPlayerProvider.get());
    injectSeriesService(instance, seriesServiceProvider.get());
    injectMediaService(instance, mediaServiceProvider.get());
    injectProfileService(instance, profileServiceProvider.get());
    injectDeepLinkManager(instance, deepLinkManagerProvider.get());
  }

  /**
   * Writes the field directly, with no check on the value, and replaces anything already stored
   * there if called twice.
   */
  public static void injectTokenStorage(BaseActivity instance, IStorage tokenStorage) {
    instance.tokenStorage = tokenStorage;
  }

  public static void injectPlayerManager(BaseActivity instance, PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectPreviewPlayer(BaseActivity instance, PreviewPlayer previewPlayer) {
    instance.previewPlayer = previewPlayer;
  }

  public static void injectSeriesService(BaseActivity instance, SeriesService seriesService) {
    instance.seriesService = seriesService;
  }

  public static void injectMediaService(BaseActivity instance, MediaService mediaService) {
    instance.mediaService = mediaService;
  }

  public static void injectProfileService(BaseActivity instance, ProfileService profileService) {
    instance.profileService = profileService;
  }

  public static void injectDeepLinkManager(BaseActivity instance,
      DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }
}
