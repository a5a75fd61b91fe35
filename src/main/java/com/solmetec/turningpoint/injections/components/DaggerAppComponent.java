/*
 * Builds and holds the app's dependency graph and fills the fields of activities, fragments,
 * dialogs and receivers from it. A Builder collects five modules. The private constructor wires
 * every binding into a javax.inject Provider, and the inject methods copy what those providers
 * return into the target objects. Bindings wrapped in DoubleCheck are created on their first
 * request and then shared by every injection from this component, including injections made
 * through the nested view component. Unwrapped bindings build a fresh object on each request.
 * Three Retrofit clients sit under the network services, and fifteen view model providers are
 * gathered into a class-keyed map behind one ViewModelFactory.
 */
package com.solmetec.turningpoint.injections.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solmetec.turningpoint.AndroidApp;
import com.solmetec.turningpoint.base.BaseActivity_MembersInjector;
import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.dialog.TakeoverDialog;
import com.solmetec.turningpoint.dialog.TakeoverDialogViewModel;
import com.solmetec.turningpoint.dialog.TakeoverDialogViewModel_Factory;
import com.solmetec.turningpoint.dialog.TakeoverDialog_MembersInjector;
import com.solmetec.turningpoint.features.MainActivity;
import com.solmetec.turningpoint.features.MainActivity_MembersInjector;
import com.solmetec.turningpoint.features.MainViewModel;
import com.solmetec.turningpoint.features.MainViewModel_Factory;
import com.solmetec.turningpoint.features.authentication.AuthViewModel;
import com.solmetec.turningpoint.features.authentication.AuthViewModel_Factory;
import com.solmetec.turningpoint.features.authentication.ForgotPasswordActivity;
import com.solmetec.turningpoint.features.authentication.ForgotPasswordActivity_MembersInjector;
import com.solmetec.turningpoint.features.authentication.LoginActivity;
import com.solmetec.turningpoint.features.authentication.LoginActivity_MembersInjector;
import com.solmetec.turningpoint.features.authentication.LoginBottomSheetDialog;
import com.solmetec.turningpoint.features.authentication.LoginBottomSheetDialog_MembersInjector;
import com.solmetec.turningpoint.features.authentication.SignUpActivity;
import com.solmetec.turningpoint.features.authentication.SignUpActivity_MembersInjector;
import com.solmetec.turningpoint.features.common.DeepLinkManager;
import com.solmetec.turningpoint.features.common.DeepLinkManager_Factory;
import com.solmetec.turningpoint.features.common.DeepLinkViewModel;
import com.solmetec.turningpoint.features.common.DeepLinkViewModel_Factory;
import com.solmetec.turningpoint.features.download.DownloadBroadcastReceiver;
import com.solmetec.turningpoint.features.download.DownloadBroadcastReceiver_MembersInjector;
import com.solmetec.turningpoint.features.home.HomeActivity;
import com.solmetec.turningpoint.features.home.HomeActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.HomeViewModel;
import com.solmetec.turningpoint.features.home.HomeViewModel_Factory;
import com.solmetec.turningpoint.features.home.listen.ListenFragment;
import com.solmetec.turningpoint.features.home.listen.ListenFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.listen.ListenViewModel;
import com.solmetec.turningpoint.features.home.listen.ListenViewModel_Factory;
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment;
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.PersonalSettingsActivity;
import com.solmetec.turningpoint.features.home.profile.PersonalSettingsActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.ProfileFragment;
import com.solmetec.turningpoint.features.home.profile.ProfileFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.ProfileViewModel;
import com.solmetec.turningpoint.features.home.profile.ProfileViewModel_Factory;
import com.solmetec.turningpoint.features.home.profile.benefits.BenefitsFragment;
import com.solmetec.turningpoint.features.home.profile.benefits.BenefitsFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity;
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment;
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity;
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryActivity;
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryViewModel;
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryViewModel_Factory;
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsActivity;
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsActivity_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsViewModel;
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsViewModel_Factory;
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment;
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.profile.offline.OfflineViewModel;
import com.solmetec.turningpoint.features.home.profile.offline.OfflineViewModel_Factory;
import com.solmetec.turningpoint.features.home.read.ReadFragment;
import com.solmetec.turningpoint.features.home.read.ReadFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.read.ReadViewModel;
import com.solmetec.turningpoint.features.home.read.ReadViewModel_Factory;
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment;
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment;
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment;
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.series.SeriesDetailViewModel;
import com.solmetec.turningpoint.features.home.series.SeriesDetailViewModel_Factory;
import com.solmetec.turningpoint.features.home.today.TodayFragment;
import com.solmetec.turningpoint.features.home.today.TodayFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.today.TodayViewModel;
import com.solmetec.turningpoint.features.home.today.TodayViewModel_Factory;
import com.solmetec.turningpoint.features.home.watch.WatchFragment;
import com.solmetec.turningpoint.features.home.watch.WatchFragment_MembersInjector;
import com.solmetec.turningpoint.features.home.watch.WatchViewModel;
import com.solmetec.turningpoint.features.home.watch.WatchViewModel_Factory;
import com.solmetec.turningpoint.features.search.SearchActivity;
import com.solmetec.turningpoint.features.search.SearchActivity_MembersInjector;
import com.solmetec.turningpoint.features.search.SearchViewModel;
import com.solmetec.turningpoint.features.search.SearchViewModel_Factory;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.injections.ViewModelFactory_Factory;
import com.solmetec.turningpoint.injections.modules.AppModule;
import com.solmetec.turningpoint.injections.modules.AppModule_ProvideContext$app_productionReleaseFactory;
import com.solmetec.turningpoint.injections.modules.DataModule;
import com.solmetec.turningpoint.injections.modules.DataModule_GetAdServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetAuthenticationServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetHomeServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetMediaServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetNotificationServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetProfileServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetReadServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetScriptureServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetSearchServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetSeriesServiceFactory;
import com.solmetec.turningpoint.injections.modules.DataModule_GetTokenStorageFactory;
import com.solmetec.turningpoint.injections.modules.FirebaseModule;
import com.solmetec.turningpoint.injections.modules.FirebaseModule_ProvideFirebaseInstanceFactory;
import com.solmetec.turningpoint.injections.modules.PlayerModule;
import com.solmetec.turningpoint.injections.modules.PlayerModule_GetPlayerManagerFactory;
import com.solmetec.turningpoint.injections.modules.RetrofitModule;
import com.solmetec.turningpoint.injections.modules.RetrofitModule_GetAuthRetrofitClientFactory;
import com.solmetec.turningpoint.injections.modules.RetrofitModule_GetDeviceIdFactory;
import com.solmetec.turningpoint.injections.modules.RetrofitModule_GetPublicRetrofitClientFactory;
import com.solmetec.turningpoint.injections.modules.RetrofitModule_GetPublicWebRetrofitClientFactory;
import com.solmetec.turningpoint.injections.modules.ServiceModule;
import com.solmetec.turningpoint.injections.modules.ViewModule;
import com.solmetec.turningpoint.media.FullScreenPlayerActivity;
import com.solmetec.turningpoint.media.MediaViewModel;
import com.solmetec.turningpoint.media.MediaViewModel_Factory;
import com.solmetec.turningpoint.media.PlayerFragment;
import com.solmetec.turningpoint.media.PlayerFragment_MembersInjector;
import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.media.PreviewPlayer;
import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.AuthenticationService;
import com.solmetec.turningpoint.network.rest.HomeServices;
import com.solmetec.turningpoint.network.rest.MediaService;
import com.solmetec.turningpoint.network.rest.NotificationService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.network.rest.ReadService;
import com.solmetec.turningpoint.network.rest.ScriptureService;
import com.solmetec.turningpoint.network.rest.SearchService;
import com.solmetec.turningpoint.network.rest.SeriesService;
import com.solmetec.turningpoint.storage.IStorage;
import com.solmetec.turningpoint.utilities.NetworkBroadcastListener;
import com.solmetec.turningpoint.utilities.NetworkBroadcastListener_MembersInjector;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The unchecked and rawtypes entries cover the raw Provider casts made while wiring the deep link
 * manager and the view model map. The two Kotlin entries quiet checks on Kotlin-internal members
 * used here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  // The AppModule is the only module kept as a field, because getPreviewPlayer reads it on every
  // activity injection, long after initialize has returned. The other modules are needed only
  // while the providers are wired.
  private final AppModule appModule;

  // A single token storage per component, since it is wrapped in DoubleCheck. It is handed out as
  // tokenStorage, storage and preferenceStorage alike. It also feeds the authenticated Retrofit
  // client and most of the view models.
  private Provider<IStorage> getTokenStorageProvider;

  // Not wrapped in DoubleCheck, so each get() goes back to the AppModule. Its consumers here are
  // the player manager and device id providers, and getPreviewPlayer bypasses it by calling the
  // module directly.
  private Provider<Context> provideContext$app_productionReleaseProvider;

  // One PlayerManager per component. Every activity, PlayerFragment and NetworkBroadcastListener
  // receive this same object.
  private Provider<PlayerManager> getPlayerManagerProvider;

  // The device id is computed once from the context and then given to all three Retrofit clients,
  // so every request path uses the same value.
  private Provider<String> getDeviceIdProvider;

  // Client built from the device id alone. It backs the series, media, read, authentication, home,
  // ad, search and notification services.
  private Provider<Retrofit> getPublicRetrofitClientProvider;

  private Provider<SeriesService> getSeriesServiceProvider;

  private Provider<MediaService> getMediaServiceProvider;

  // Client built from token storage and the device id. The profile service is its only consumer in
  // this graph, so every view model that takes the profile service goes through it.
  private Provider<Retrofit> getAuthRetrofitClientProvider;

  private Provider<ProfileService> getProfileServiceProvider;

  private Provider<ReadService> getReadServiceProvider;

  // Unscoped, so each get() builds a new DeepLinkViewModel. It is not placed in the view model
  // map; its only consumer here is the DeepLinkManager factory.
  private Provider<DeepLinkViewModel> deepLinkViewModelProvider;

  // Wrapped in DoubleCheck, so every activity receives the same DeepLinkManager.
  private Provider<DeepLinkManager> deepLinkManagerProvider;

  // Remote config instance from the FirebaseModule. MainActivity is the only target that receives
  // it.
  private Provider<FirebaseRemoteConfig> provideFirebaseInstanceProvider;

  private Provider<AuthenticationService> getAuthenticationServiceProvider;

  // This and the other view model providers stored below are left unscoped. Each get() therefore
  // constructs a new view model around the shared service singletons.
  private Provider<AuthViewModel> authViewModelProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<HomeServices> getHomeServiceProvider;

  private Provider<AdService> getAdServiceProvider;

  private Provider<TodayViewModel> todayViewModelProvider;

  private Provider<ListenViewModel> listenViewModelProvider;

  private Provider<WatchViewModel> watchViewModelProvider;

  // Third Retrofit client, again keyed only by the device id. The scripture service is its only
  // consumer.
  private Provider<Retrofit> getPublicWebRetrofitClientProvider;

  private Provider<ScriptureService> getScriptureServiceProvider;

  private Provider<ReadViewModel> readViewModelProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<SearchService> getSearchServiceProvider;

  private Provider<SearchViewModel> searchViewModelProvider;

  private Provider<NotificationService> getNotificationServiceProvider;

  private Provider<NotificationSettingsViewModel> notificationSettingsViewModelProvider;

  private Provider<DonationHistoryViewModel> donationHistoryViewModelProvider;

  private Provider<SeriesDetailViewModel> seriesDetailViewModelProvider;

  private Provider<MediaViewModel> mediaViewModelProvider;

  private Provider<TakeoverDialogViewModel> takeoverDialogViewModelProvider;

  // Maps each view model class to the provider that builds it. A lookup yields a provider, not an
  // instance, so nothing is built until that provider's get() is called.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Wrapped in DoubleCheck, so every activity, fragment and dialog holds the same factory over the
  // same map.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Reachable only through Builder.build. That method has already rejected a missing AppModule and
  // filled the other four with defaults, so no parameter arriving here is null.
  private DaggerAppComponent(AppModule appModuleParam, RetrofitModule retrofitModuleParam,
      DataModule dataModuleParam, PlayerModule playerModuleParam,
      FirebaseModule firebaseModuleParam) {
    this.appModule = appModuleParam;
    // The field is assigned before initialize runs, although initialize itself works from the
    // parameters rather than the field.
    initialize(appModuleParam, retrofitModuleParam, dataModuleParam, playerModuleParam, firebaseModuleParam);

  }

  // Each Builder yields at most one independent graph per build() call. Two components built this
  // way share no singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Order matters throughout. Each create() call captures the current value of the provider fields
  // passed to it, so a field must be assigned before it appears as an argument. For example, the
  // device id provider is set before the public and authenticated clients that take it, and the
  // authenticated client is set before the profile service. Swapping such a pair would hand a
  // factory a null provider.
  private void initialize(final AppModule appModuleParam,
      final RetrofitModule retrofitModuleParam, final DataModule dataModuleParam,
      final PlayerModule playerModuleParam, final FirebaseModule firebaseModuleParam) {
    // Token storage and context come first because later factories capture both: the authenticated
    // client and many view models take storage, and the player manager and device id take context.
    this.getTokenStorageProvider = DoubleCheck.provider(DataModule_GetTokenStorageFactory.create(dataModuleParam));
    this.provideContext$app_productionReleaseProvider = AppModule_ProvideContext$app_productionReleaseFactory.create(appModuleParam);
    // The player manager is built from the context only. DoubleCheck makes its first get() the
    // only construction.
    this.getPlayerManagerProvider = DoubleCheck.provider(PlayerModule_GetPlayerManagerFactory.create(playerModuleParam, provideContext$app_productionReleaseProvider));
    this.getDeviceIdProvider = DoubleCheck.provider(RetrofitModule_GetDeviceIdFactory.create(retrofitModuleParam, provideContext$app_productionReleaseProvider));
    // The public client needs the device id provider, which is assigned on the line above.
    this.getPublicRetrofitClientProvider = DoubleCheck.provider(RetrofitModule_GetPublicRetrofitClientFactory.create(retrofitModuleParam, getDeviceIdProvider));
    this.getSeriesServiceProvider = DoubleCheck.provider(DataModule_GetSeriesServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getMediaServiceProvider = DoubleCheck.provider(DataModule_GetMediaServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    // The authenticated client depends on both token storage and the device id, so both fields
    // must already be set.
    this.getAuthRetrofitClientProvider = DoubleCheck.provider(RetrofitModule_GetAuthRetrofitClientFactory.create(retrofitModuleParam, getTokenStorageProvider, getDeviceIdProvider));
    // The profile service sits on the authenticated client, unlike the series, media and read
    // services, which use the public client.
    this.getProfileServiceProvider = DoubleCheck.provider(DataModule_GetProfileServiceFactory.create(dataModuleParam, getAuthRetrofitClientProvider));
    this.getReadServiceProvider = DoubleCheck.provider(DataModule_GetReadServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    // The deep link view model takes the series and read services, which is why the read service
    // is wired just before it.
    this.deepLinkViewModelProvider = DeepLinkViewModel_Factory.create(getSeriesServiceProvider, getReadServiceProvider);
    // The raw cast drops the factory's declared generic type so that DoubleCheck's result can be
    // assigned to the Provider<DeepLinkManager> field.
    this.deepLinkManagerProvider = DoubleCheck.provider((Provider) DeepLinkManager_Factory.create(deepLinkViewModelProvider));
    this.provideFirebaseInstanceProvider = DoubleCheck.provider(FirebaseModule_ProvideFirebaseInstanceFactory.create(firebaseModuleParam));
    this.getAuthenticationServiceProvider = DoubleCheck.provider(DataModule_GetAuthenticationServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    // Combines the authentication service, which sits on the public client, with the profile
    // service, which sits on the authenticated client, plus token storage.
    this.authViewModelProvider = AuthViewModel_Factory.create(getAuthenticationServiceProvider, getProfileServiceProvider, getTokenStorageProvider);
    this.mainViewModelProvider = MainViewModel_Factory.create(getProfileServiceProvider, getTokenStorageProvider);
    this.getHomeServiceProvider = DoubleCheck.provider(DataModule_GetHomeServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getAdServiceProvider = DoubleCheck.provider(DataModule_GetAdServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    // The today, listen and watch view models share the same three dependencies: home service, ad
    // service and token storage. Each provider still builds its own instance per get().
    this.todayViewModelProvider = TodayViewModel_Factory.create(getHomeServiceProvider, getAdServiceProvider, getTokenStorageProvider);
    this.listenViewModelProvider = ListenViewModel_Factory.create(getHomeServiceProvider, getAdServiceProvider, getTokenStorageProvider);
    this.watchViewModelProvider = WatchViewModel_Factory.create(getHomeServiceProvider, getAdServiceProvider, getTokenStorageProvider);
    // The web client is wired immediately before the scripture service, its only consumer.
    this.getPublicWebRetrofitClientProvider = DoubleCheck.provider(RetrofitModule_GetPublicWebRetrofitClientFactory.create(retrofitModuleParam, getDeviceIdProvider));
    this.getScriptureServiceProvider = DoubleCheck.provider(DataModule_GetScriptureServiceFactory.create(dataModuleParam, getPublicWebRetrofitClientProvider));
    // The read view model draws from two clients: the read service on the public client and the
    // scripture service on the web client, plus the ad service.
    this.readViewModelProvider = ReadViewModel_Factory.create(getReadServiceProvider, getScriptureServiceProvider, getAdServiceProvider);
    this.profileViewModelProvider = ProfileViewModel_Factory.create(getProfileServiceProvider, getTokenStorageProvider);
    this.getSearchServiceProvider = DoubleCheck.provider(DataModule_GetSearchServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.searchViewModelProvider = SearchViewModel_Factory.create(getSearchServiceProvider, getTokenStorageProvider);
    this.getNotificationServiceProvider = DoubleCheck.provider(DataModule_GetNotificationServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.notificationSettingsViewModelProvider = NotificationSettingsViewModel_Factory.create(getNotificationServiceProvider, getTokenStorageProvider);
    // The donation history view model takes the profile service, so its calls go through the
    // authenticated client.
    this.donationHistoryViewModelProvider = DonationHistoryViewModel_Factory.create(getProfileServiceProvider, getTokenStorageProvider);
    this.seriesDetailViewModelProvider = SeriesDetailViewModel_Factory.create(getSeriesServiceProvider, getAdServiceProvider);
    // The media view model depends only on the ad service.
    this.mediaViewModelProvider = MediaViewModel_Factory.create(getAdServiceProvider);
    // The takeover dialog view model depends only on the notification service.
    this.takeoverDialogViewModelProvider = TakeoverDialogViewModel_Factory.create(getNotificationServiceProvider);
    // The builder is sized for fifteen entries, matching the fifteen put calls. Each value is cast
    // to raw Provider because Java generics do not accept a Provider<AuthViewModel> as a
    // Provider<ViewModel>. The HomeViewModel and OfflineViewModel factories are created inline
    // with no arguments, so they take nothing from this graph.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(15)
        .put(AuthViewModel.class, (Provider) authViewModelProvider)
        .put(MainViewModel.class, (Provider) mainViewModelProvider)
        .put(TodayViewModel.class, (Provider) todayViewModelProvider)
        .put(ListenViewModel.class, (Provider) listenViewModelProvider)
        .put(WatchViewModel.class, (Provider) watchViewModelProvider)
        .put(ReadViewModel.class, (Provider) readViewModelProvider)
        .put(ProfileViewModel.class, (Provider) profileViewModelProvider)
        .put(SearchViewModel.class, (Provider) searchViewModelProvider)
        .put(HomeViewModel.class, (Provider) HomeViewModel_Factory.create())
        .put(NotificationSettingsViewModel.class, (Provider) notificationSettingsViewModelProvider)
        .put(OfflineViewModel.class, (Provider) OfflineViewModel_Factory.create())
        .put(DonationHistoryViewModel.class, (Provider) donationHistoryViewModelProvider)
        .put(SeriesDetailViewModel.class, (Provider) seriesDetailViewModelProvider)
        .put(MediaViewModel.class, (Provider) mediaViewModelProvider)
        .put(TakeoverDialogViewModel.class, (Provider) takeoverDialogViewModelProvider)
        .build();
    // Assigned last because it needs the finished map provider. The factory receives the map
    // provider itself, so view models are built only when requested.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  // The body is empty, so calling this sets no field on the application object.
  @Override
  public void inject(AndroidApp app) {
  }

  // Delegates to the private helper. The helper returns the same instance, which is not used here.
  @Override
  public void injectInto(DownloadBroadcastReceiver downloadBroadcastReceiver) {
    injectDownloadBroadcastReceiver(downloadBroadcastReceiver);
  }

  // Delegates in the same way. The listener ends up holding the same storage and player manager
  // singletons as the activities.
  @Override
  public void injectInto(NetworkBroadcastListener networkBroadcastListener) {
    injectNetworkBroadcastListener(networkBroadcastListener);
  }

  // A null module throws from checkNotNull. Each call returns a new ViewComponentImpl. Because
  // that inner class reads this component's provider fields, every view component shares the same
  // singletons.
  @Override
  public ViewComponent plus(ViewModule viewModuleParam) {
    Preconditions.checkNotNull(viewModuleParam);
    return new ViewComponentImpl(viewModuleParam);
  }

  // A null module throws as above. The returned object holds no state and adds nothing beyond the
  // ServiceComponent type.
  @Override
  public ServiceComponent plus(ServiceModule serviceModuleParam) {
    Preconditions.checkNotNull(serviceModuleParam);
    return new ServiceComponentImpl(serviceModuleParam);
  }

  // The receiver gets only the shared token storage.
  private DownloadBroadcastReceiver injectDownloadBroadcastReceiver(
      DownloadBroadcastReceiver instance) {
    DownloadBroadcastReceiver_MembersInjector.injectStorage(instance, getTokenStorageProvider.get());
    return instance;
  }

  // Storage is set before the player manager. Both are the component-wide singletons.
  private NetworkBroadcastListener injectNetworkBroadcastListener(
      NetworkBroadcastListener instance) {
    NetworkBroadcastListener_MembersInjector.injectStorage(instance, getTokenStorageProvider.get());
    NetworkBroadcastListener_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
    return instance;
  }

  // Collects the modules for one component. AppModule is the one module with no default, so it
  // must be supplied before build().
  public static final class Builder {
    /**
     * Stays null until appModule() is called, and build() refuses to proceed while it is null.
     */
    private AppModule appModule;

    private RetrofitModule retrofitModule;

    private DataModule dataModule;

    private PlayerModule playerModule;

    private FirebaseModule firebaseModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects null with a NullPointerException, so null cannot stand in for "use the
     * default". Leaving a setter uncalled is what selects the default in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Like the other optional setters, it replaces the no-argument module that build() would
     * otherwise create.
     */
    public Builder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder firebaseModule(FirebaseModule firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }

    /**
     * A missing AppModule makes checkBuilderRequirement throw before any default is created. The
     * defaults are written back into the builder, so a second build() reuses those same module
     * objects but still produces a separate component with its own singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      // Every call constructs and fully wires a new component.
      return new DaggerAppComponent(appModule, retrofitModule, dataModule, playerModule, firebaseModule);
    }
  }

  // A non-static inner class, so it reads the outer component's provider fields directly. Apart
  // from the preview player, everything it injects comes from those shared providers.
  private final class ViewComponentImpl implements ViewComponent {
    /**
     * The module argument is neither stored nor read, so the view component carries no state of
     * its own.
     */
    private ViewComponentImpl(ViewModule viewModuleParam) {

    }

    /**
     * Each inject method here forwards to a private helper that writes fields through the matching
     * members injector. The helper's returned instance is discarded.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @Override
    public void inject(SignUpActivity activity) {
      injectSignUpActivity(activity);
    }

    @Override
    public void inject(ForgotPasswordActivity activity) {
      injectForgotPasswordActivity(activity);
    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }

    @Override
    public void inject(WatchFragment fragment) {
      injectWatchFragment(fragment);
    }

    @Override
    public void inject(ListenFragment fragment) {
      injectListenFragment(fragment);
    }

    @Override
    public void inject(ProfileFragment fragment) {
      injectProfileFragment(fragment);
    }

    @Override
    public void inject(ReadFragment fragment) {
      injectReadFragment(fragment);
    }

    @Override
    public void inject(TodayFragment fragment) {
      injectTodayFragment(fragment);
    }

    @Override
    public void inject(PlayerFragment fragment) {
      injectPlayerFragment(fragment);
    }

    @Override
    public void inject(GuestProfileFragment fragment) {
      injectGuestProfileFragment(fragment);
    }

    @Override
    public void inject(OfflineContentFragment fragment) {
      injectOfflineContentFragment(fragment);
    }

    @Override
    public void inject(MyLibraryFragment fragment) {
      injectMyLibraryFragment(fragment);
    }

    @Override
    public void inject(ArticleDetailFragment fragment) {
      injectArticleDetailFragment(fragment);
    }

    @Override
    public void inject(DevotionDetailFragment fragment) {
      injectDevotionDetailFragment(fragment);
    }

    @Override
    public void inject(SearchActivity activity) {
      injectSearchActivity(activity);
    }

    @Override
    public void inject(ChangePasswordActivity activity) {
      injectChangePasswordActivity(activity);
    }

    @Override
    public void inject(PersonalSettingsActivity activity) {
      injectPersonalSettingsActivity(activity);
    }

    @Override
    public void inject(ProfileMenuActivity activity) {
      injectProfileMenuActivity(activity);
    }

    @Override
    public void inject(NotificationSettingsActivity activity) {
      injectNotificationSettingsActivity(activity);
    }

    @Override
    public void inject(FullScreenPlayerActivity activity) {
      injectFullScreenPlayerActivity(activity);
    }

    @Override
    public void inject(BenefitsFragment fragment) {
      injectBenefitsFragment(fragment);
    }

    @Override
    public void inject(DonationHistoryActivity activity) {
      injectDonationHistoryActivity(activity);
    }

    @Override
    public void inject(SeriesDetailFragment fragment) {
      injectSeriesDetailFragment(fragment);
    }

    @Override
    public void inject(LoginBottomSheetDialog dialog) {
      injectLoginBottomSheetDialog(dialog);
    }

    @Override
    public void inject(TakeoverDialog dialog) {
      injectTakeoverDialog(dialog);
    }

    /**
     * Base activity fields are set first, then the subclass's own. The same seven base-class
     * assignments open every activity helper below, each drawing on the same providers.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      // Unlike the other six base fields, this value is not a shared singleton: each activity
      // receives a preview player of its own.
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      // MainActivity is the only target given remote config, in addition to the view model factory
      // every other activity here also gets.
      MainActivity_MembersInjector.injectRemoteConfig(instance, provideFirebaseInstanceProvider.get());
      MainActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      // The login, sign-up and forgot-password helpers differ from the base set only by this
      // shared view model factory.
      LoginActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      SignUpActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      ForgotPasswordActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      HomeActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Fragment helpers set the base fragment's token storage and then the fragment's own view
     * model factory, both component-wide singletons.
     */
    private WatchFragment injectWatchFragment(WatchFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      WatchFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ListenFragment injectListenFragment(ListenFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      ListenFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ProfileFragment injectProfileFragment(ProfileFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      ProfileFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ReadFragment injectReadFragment(ReadFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      ReadFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private TodayFragment injectTodayFragment(TodayFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      TodayFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * PlayerFragment is set through its own injector rather than the base fragment one. It also
     * receives the player manager, the same object the activities hold.
     */
    private PlayerFragment injectPlayerFragment(PlayerFragment instance) {
      PlayerFragment_MembersInjector.injectStorage(instance, getTokenStorageProvider.get());
      PlayerFragment_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      PlayerFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private GuestProfileFragment injectGuestProfileFragment(GuestProfileFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      GuestProfileFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private OfflineContentFragment injectOfflineContentFragment(OfflineContentFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      OfflineContentFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private MyLibraryFragment injectMyLibraryFragment(MyLibraryFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      MyLibraryFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ArticleDetailFragment injectArticleDetailFragment(ArticleDetailFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      ArticleDetailFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private DevotionDetailFragment injectDevotionDetailFragment(DevotionDetailFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      DevotionDetailFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private SearchActivity injectSearchActivity(SearchActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      SearchActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      ChangePasswordActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // Preference storage receives the same token storage instance passed to tokenStorage above,
      // so both fields point to one object.
      ChangePasswordActivity_MembersInjector.injectPreferenceStorage(instance, getTokenStorageProvider.get());
      return instance;
    }

    private PersonalSettingsActivity injectPersonalSettingsActivity(
        PersonalSettingsActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      // As in the change-password helper, preference storage and token storage are one shared
      // instance.
      PersonalSettingsActivity_MembersInjector.injectPreferenceStorage(instance, getTokenStorageProvider.get());
      PersonalSettingsActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private ProfileMenuActivity injectProfileMenuActivity(ProfileMenuActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      // This activity receives preference storage but, unlike most activities here, no view model
      // factory.
      ProfileMenuActivity_MembersInjector.injectPreferenceStorage(instance, getTokenStorageProvider.get());
      return instance;
    }

    private NotificationSettingsActivity injectNotificationSettingsActivity(
        NotificationSettingsActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      NotificationSettingsActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private FullScreenPlayerActivity injectFullScreenPlayerActivity(
        FullScreenPlayerActivity instance) {
      // FullScreenPlayerActivity receives only the seven base activity fields and nothing of its
      // own.
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      return instance;
    }

    /**
     * Benefits follows the same two-step fragment pattern, with no extra fields.
     */
    private BenefitsFragment injectBenefitsFragment(BenefitsFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BenefitsFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private DonationHistoryActivity injectDonationHistoryActivity(
        DonationHistoryActivity instance) {
      BaseActivity_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      BaseActivity_MembersInjector.injectPlayerManager(instance, getPlayerManagerProvider.get());
      BaseActivity_MembersInjector.injectPreviewPlayer(instance, getPreviewPlayer());
      BaseActivity_MembersInjector.injectSeriesService(instance, getSeriesServiceProvider.get());
      BaseActivity_MembersInjector.injectMediaService(instance, getMediaServiceProvider.get());
      BaseActivity_MembersInjector.injectProfileService(instance, getProfileServiceProvider.get());
      BaseActivity_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
      DonationHistoryActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private SeriesDetailFragment injectSeriesDetailFragment(SeriesDetailFragment instance) {
      BaseFragment_MembersInjector.injectTokenStorage(instance, getTokenStorageProvider.get());
      SeriesDetailFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private LoginBottomSheetDialog injectLoginBottomSheetDialog(LoginBottomSheetDialog instance) {
      // Dialogs receive only the view model factory, with no token storage.
      LoginBottomSheetDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private TakeoverDialog injectTakeoverDialog(TakeoverDialog instance) {
      // Same single assignment as the login dialog. The factory is shared with every other target.
      TakeoverDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    // A new preview player per injection, built on the application context.
    private PreviewPlayer getPreviewPlayer() {
      // The context comes from a static call on the outer component's AppModule, not through the
      // context provider field. The player itself is constructed directly here rather than through
      // a factory.
      return new PreviewPlayer(AppModule_ProvideContext$app_productionReleaseFactory.provideContext$app_productionRelease(DaggerAppComponent.this.appModule));
    }
  }

  // Defines no injection methods and keeps nothing from its constructor argument.
  private final class ServiceComponentImpl implements ServiceComponent {
    private ServiceComponentImpl(ServiceModule serviceModuleParam) {

    }
  }
}
