/*
 * Supplies a FullScreenPlayerActivity with its seven dependencies for Dagger member injection. The
 * seven providers are stored once, through the constructor or the static create method. Each call
 * to injectMembers pulls one value from every provider and hands it to the matching static setter
 * of BaseActivity_MembersInjector, so every field it fills is set through the base activity's
 * injector and not by this class. The providers are the only state kept between injections, and an
 * activity's fields stay unset until injectMembers runs on it.
 */
package com.solmetec.turningpoint.media;

import com.solmetec.turningpoint.base.BaseActivity_MembersInjector;
import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullScreenPlayerActivity_MembersInjector implements MembersInjector<FullScreenPlayerActivity> {
  /**
   * Supplies the IStorage passed to injectTokenStorage.
   */
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreviewPlayer> previewPlayerProvider;

  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<MediaService> mediaServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  /**
   * Each provider has a distinct type, so an argument in the wrong position fails to compile
   * instead of filling the wrong field.
   */
  public FullScreenPlayerActivity_MembersInjector(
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
   * Static entry point equivalent to the constructor, taking the providers in the same order and
   * returning the injector typed as the Dagger interface.
   */
  public static MembersInjector<FullScreenPlayerActivity> create(
      Provider<IStorage> tokenStorageProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    return new FullScreenPlayerActivity_MembersInjector(tokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider);
  }

  @Override
  public void injectMembers(FullScreenPlayerActivity instance) {
    // Each provider's get() runs once per injection, in this order; whether it yields a fresh or a
    // shared object depends on how that type is bound, not on this class.
    BaseActivity_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
    BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
    BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
    BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
    BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
    // If an earlier get() throws, this and any other later setters never run, leaving those fields
    // unset.
    BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
  }
}
