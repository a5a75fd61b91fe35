/*
 * Injects a SearchActivity after it has been instantiated. Eight providers are captured at
 * construction: seven for fields declared on the base activity and one for the activity's own view
 * model factory. injectMembers sets the inherited fields through the base-activity injector's
 * static setters: token storage, player manager, preview player, series, media and profile
 * services, and the deep link manager. Only after that does it assign viewModelFactory. The
 * providers are read on every injection, so repeated calls replace the fields with whatever the
 * providers return then.
 */
package com.solmetec.turningpoint.features.search;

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

/**
 * The field set mirrors the base activity's injectable fields plus one subclass field. Adding an
 * injectable field to the base activity means adding a provider here as well.
 */
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreviewPlayer> previewPlayerProvider;

  private final Provider<SeriesService> seriesServiceProvider;

  private final Provider<MediaService> mediaServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SearchActivity_MembersInjector(Provider<IStorage> tokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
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
   * The parameter order must match the constructor's. All eight provider types differ, so a
   * mismatched order fails to compile rather than miswiring.
   */
  public static MembersInjector<SearchActivity> create(
      Provider<IStorage> tokenStorageProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SearchActivity_MembersInjector(tokenStorageProvider, playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider, profileServiceProvider, deepLinkManagerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Each get is made only at this point, so a failure in any provider leaves the fields after it
    // unassigned.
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
   * Lets callers set the view model factory alone. The assignment requires the activity's
   * viewModelFactory field to be visible within this package.
   */
  public static void injectViewModelFactory(SearchActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
