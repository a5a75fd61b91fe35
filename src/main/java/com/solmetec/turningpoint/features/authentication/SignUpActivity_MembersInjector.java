/*
 * Injects a SignUpActivity that already exists with the values of eight providers, taken from the
 * constructor or from create. injectMembers reads each provider once. It passes seven values to
 * BaseActivity_MembersInjector's static setters for the members the activity inherits. It then
 * stores the ViewModelFactory through injectViewModelFactory. The activity's injected fields are
 * set only as a side effect of injectMembers, so that call has to happen before any code here
 * could have placed them.
 */
package com.solmetec.turningpoint.features.authentication;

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

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  /**
   * Each provider is kept unresolved until injectMembers asks it for a value.
   */
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreviewPlayer> previewPlayerProvider;

  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<MediaService> mediaServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SignUpActivity_MembersInjector(
      Provider<IStorage> tokenStorageProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider, Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.previewPlayerProvider = previewPlayerProvider;
    this.seriesServiceProvider = seriesServiceProvider;
    this.mediaServiceProvider = mediaServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Builds the same injector as the constructor but hands it back as a MembersInjector, hiding
   * this concrete type from callers.
   */
  public static MembersInjector<SignUpActivity> create(
      Provider<IStorage> tokenStorageProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider, Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SignUpActivity_MembersInjector(tokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider, viewModelFactoryProvider);
  }

  /**
   * A second call on the same activity overwrites all eight members with whatever the providers
   * supply then.
   */
  @Override
  public void injectMembers(SignUpActivity instance) {
    // The seven base-class members are set in a fixed sequence before the activity's own view
    // model factory, which is assigned last.
    BaseActivity_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
    BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
    BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
    BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
    BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
    BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Direct field write with no null check, so null is stored as given.
   * SignUpActivity.viewModelFactory must stay non-private for this class to assign it.
   */
  public static void injectViewModelFactory(SignUpActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
