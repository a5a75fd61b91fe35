/*
 * Sets the injected fields of a MainActivity that already exists: the seven it shares with
 * BaseActivity plus its own remoteConfig and viewModelFactory. It holds nine providers, and the
 * constructor and create only store them. injectMembers asks each provider for a value. It writes
 * the shared fields through BaseActivity_MembersInjector's public static setters instead of
 * repeating them, in the same order that injector uses. Then it writes remote config and the view
 * model factory with its own setters.
 */
package com.solmetec.turningpoint.features;

import com.solmetec.turningpoint.base.BaseActivity_MembersInjector;
import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.media.PreviewPlayer;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreviewPlayer> previewPlayerProvider;

  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<MediaService> mediaServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  /**
   * Supplies the Firebase Remote Config object for MainActivity's own remoteConfig field; unlike
   * the seven providers above, it has no counterpart in the BaseActivity injector.
   */
  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  /**
   * Feeds MainActivity's own viewModelFactory field.
   */
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public MainActivity_MembersInjector(
      Provider<IStorage> tokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.previewPlayerProvider = previewPlayerProvider;
    this.seriesServiceProvider = seriesServiceProvider;
    this.mediaServiceProvider = mediaServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new MainActivity_MembersInjector(
        tokenStorageProvider,
        playerManagerProvider,
        previewPlayerProvider,
        seriesServiceProvider,
        mediaServiceProvider,
        profileServiceProvider,
        deepLinkManagerProvider,
        remoteConfigProvider,
        viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    BaseActivity_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
    BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
    BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
    BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
    BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
    BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    // The two MainActivity fields are written last, so if any get() above throws, they stay unset.
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the field directly, with no check, replacing any earlier value.
   */
  public static void injectRemoteConfig(MainActivity instance,
      FirebaseRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  /**
   * Same direct write for the view model factory.
   */
  public static void injectViewModelFactory(MainActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
