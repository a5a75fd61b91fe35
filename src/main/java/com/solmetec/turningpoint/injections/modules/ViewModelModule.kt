/*
 * Registers the app's ViewModels with Dagger so screens can get them through one
 * ViewModelProvider.Factory. Each @IntoMap binding adds an entry, keyed by the ViewModel class, to
 * a multibound map. bindViewModelFactory exposes ViewModelFactory as the Factory type. The module
 * is abstract with only @Binds methods, so it creates no instances itself, and Dagger builds each
 * ViewModel from that type's own binding. Method names play no part in lookup; only the
 * ViewModelKey annotation sets the map key.
 */
package com.solmetec.turningpoint.injections.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.solmetec.turningpoint.dialog.TakeoverDialogViewModel
import com.solmetec.turningpoint.features.MainViewModel
import com.solmetec.turningpoint.features.authentication.AuthViewModel
import com.solmetec.turningpoint.features.home.HomeViewModel
import com.solmetec.turningpoint.features.home.listen.ListenViewModel
import com.solmetec.turningpoint.features.home.profile.ProfileViewModel
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryViewModel
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsViewModel
import com.solmetec.turningpoint.features.home.profile.offline.OfflineViewModel
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.features.home.series.SeriesDetailViewModel
import com.solmetec.turningpoint.features.home.today.TodayViewModel
import com.solmetec.turningpoint.features.home.watch.WatchViewModel
import com.solmetec.turningpoint.features.search.SearchViewModel
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.injections.ViewModelKey
import com.solmetec.turningpoint.media.MediaViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(AuthViewModel::class)
    internal abstract fun authViewModel(viewModel: AuthViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DonationHistoryViewModel::class)
    internal abstract fun donationHistoryViewModel(viewModel: DonationHistoryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel::class)
    internal abstract fun homeViewModel(viewModel: HomeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ListenViewModel::class)
    internal abstract fun listenViewModel(viewModel: ListenViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    internal abstract fun mainViewModel(viewModel: MainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MediaViewModel::class)
    internal abstract fun mediaViewModel(viewModel: MediaViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotificationSettingsViewModel::class)
    internal abstract fun notificationSettingsViewModel(viewModel: NotificationSettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OfflineViewModel::class)
    internal abstract fun offlineViewModel(viewModel: OfflineViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    internal abstract fun profileViewModel(viewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReadViewModel::class)
    internal abstract fun readViewModel(viewModel: ReadViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SearchViewModel::class)
    internal abstract fun searchViewModel(viewModel: SearchViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SeriesDetailViewModel::class)
    internal abstract fun seriesDetailViewModel(viewModel: SeriesDetailViewModel): ViewModel

    /**
     * Dialog ViewModels go into the same map as screen ones, and the map makes no distinction by
     * where they are used.
     */
    @Binds
    @IntoMap
    @ViewModelKey(TakeoverDialogViewModel::class)
    internal abstract fun takeoverDialogViewModel(viewModel: TakeoverDialogViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TodayViewModel::class)
    internal abstract fun todayViewModel(viewModel: TodayViewModel): ViewModel

    /**
     * A new ViewModel needs its own method that follows this pattern; without one, its class has
     * no entry in the map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(WatchViewModel::class)
    internal abstract fun watchViewModel(viewModel: WatchViewModel): ViewModel

}
