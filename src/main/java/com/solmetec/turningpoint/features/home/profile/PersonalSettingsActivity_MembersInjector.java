/*
 * Completes an existing PersonalSettingsActivity. injectMembers() fetches from eight providers:
 * seven values go through the static setters of BaseActivity_MembersInjector, and then the
 * activity's own preferenceStorage and viewModelFactory are set here. One IStorage provider serves
 * two fields, the token storage in the base part and the preference storage in the activity part,
 * so a single binding covers both roles.
 */
package com.solmetec.turningpoint.features.home.profile;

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

public final class PersonalSettingsActivity_MembersInjector
    implements MembersInjector<PersonalSettingsActivity> {
  /**
   * Shared by both storage fields; its get() is called twice per injection, once for each field.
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
   * The constructor only stores the providers, so building the injector triggers no lookups;
   * values are fetched only when injectMembers() runs.
   */
  public PersonalSettingsActivity_MembersInjector(
      Provider<IStorage> preferenceStorageAndTokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.preferenceStorageAndTokenStorageProvider = preferenceStorageAndTokenStorageProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.previewPlayerProvider = previewPlayerProvider;
    this.seriesServiceProvider = seriesServiceProvider;
    this.mediaServiceProvider = mediaServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PersonalSettingsActivity> create(
      Provider<IStorage> preferenceStorageAndTokenStorageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<PreviewPlayer> previewPlayerProvider,
      Provider<SeriesService> seriesServiceProvider,
      Provider<MediaService> mediaServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    // The providers are handed to the constructor in the same positional order it declares.
    return new PersonalSettingsActivity_MembersInjector(preferenceStorageAndTokenStorageProvider,
        playerManagerProvider, previewPlayerProvider, seriesServiceProvider, mediaServiceProvider,
        profileServiceProvider, deepLinkManagerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PersonalSettingsActivity instance) {
    // First of two calls on the shared storage provider. A provider that returns a new object per
    // get() leaves tokenStorage and preferenceStorage holding different IStorage instances. A
    // scoped provider gives both the same instance.
    BaseActivity_MembersInjector.injectTokenStorage(instance,
        preferenceStorageAndTokenStorageProvider.get());
    BaseActivity_MembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
    BaseActivity_MembersInjector.injectPreviewPlayer(instance, previewPlayerProvider.get());
    BaseActivity_MembersInjector.injectSeriesService(instance, seriesServiceProvider.get());
    BaseActivity_MembersInjector.injectMediaService(instance, mediaServiceProvider.get());
    BaseActivity_MembersInjector.injectProfileService(instance, profileServiceProvider.get());
    BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    // Second call on the shared provider, made after all the base setters; the value goes to the
    // activity's own preferenceStorage field, and viewModelFactory follows.
    injectPreferenceStorage(instance, preferenceStorageAndTokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectPreferenceStorage(PersonalSettingsActivity instance,
      IStorage preferenceStorage) {
    // A direct write to preferenceStorage, so that field cannot be private; the setter is public
    // static, which lets other code pass any IStorage without the provider.
    instance.preferenceStorage = preferenceStorage;
  }

  public static void injectViewModelFactory(PersonalSettingsActivity instance,
      ViewModelFactory viewModelFactory) {
    // The same direct-assignment rule applies to viewModelFactory; a null is stored as given.
    instance.viewModelFactory = viewModelFactory;
  }
}
