/*
 * Lists the activities, fragments and dialogs that receive field injection from a child graph
 * created by AppComponent.plus(ViewModule). Each inject overload fills the @Inject members of one
 * screen type using ViewModule together with every parent binding, including the singleton
 * ViewModelFactory. Dagger injects only the members visible on the declared parameter type, so a
 * new screen class needs its own overload here. Passing a subclass to an existing overload leaves
 * its extra fields empty.
 */
package com.solmetec.turningpoint.injections.components

import com.solmetec.turningpoint.dialog.TakeoverDialog
import com.solmetec.turningpoint.features.MainActivity
import com.solmetec.turningpoint.features.authentication.ForgotPasswordActivity
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.authentication.LoginBottomSheetDialog
import com.solmetec.turningpoint.features.authentication.SignUpActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment
import com.solmetec.turningpoint.features.home.profile.PersonalSettingsActivity
import com.solmetec.turningpoint.features.home.profile.ProfileFragment
import com.solmetec.turningpoint.features.home.profile.benefits.BenefitsFragment
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryActivity
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsActivity
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.injections.ViewScope
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.media.FullScreenPlayerActivity
import com.solmetec.turningpoint.media.PlayerFragment
import dagger.Subcomponent

@ViewScope
@Subcomponent(modules = [ViewModule::class])
interface ViewComponent {
    /**
     * Dialogs and bottom sheets are injected the same way as activities, so they can get the same
     * view-scoped objects.
     */
    fun inject(takeoverDialog: TakeoverDialog)
    fun inject(mainActivity: MainActivity)
    fun inject(forgotPasswordActivity: ForgotPasswordActivity)
    /**
     * The login screens each have their own overload, even where they may share a base class,
     * because injection follows the declared type.
     */
    fun inject(loginActivity: LoginActivity)
    fun inject(loginBottomSheetDialog: LoginBottomSheetDialog)
    fun inject(signUpActivity: SignUpActivity)
    fun inject(homeActivity: HomeActivity)
    fun inject(listenFragment: ListenFragment)
    fun inject(guestProfileFragment: GuestProfileFragment)
    fun inject(personalSettingsActivity: PersonalSettingsActivity)
    /**
     * ProfileFragment and GuestProfileFragment are separate types, so each needs its own method.
     */
    fun inject(profileFragment: ProfileFragment)
    fun inject(benefitsFragment: BenefitsFragment)
    fun inject(changePasswordActivity: ChangePasswordActivity)
    fun inject(myLibraryFragment: MyLibraryFragment)
    fun inject(profileMenuActivity: ProfileMenuActivity)
    fun inject(donationHistoryActivity: DonationHistoryActivity)
    fun inject(notificationSettingsActivity: NotificationSettingsActivity)
    fun inject(offlineContentFragment: OfflineContentFragment)
    /**
     * Detail fragments such as ArticleDetailFragment are listed apart from their parent tab
     * fragments, so each one is injected on its own.
     */
    fun inject(readFragment: ReadFragment)
    fun inject(articleDetailFragment: ArticleDetailFragment)
    fun inject(devotionDetailFragment: DevotionDetailFragment)
    fun inject(seriesDetailFragment: SeriesDetailFragment)
    fun inject(todayFragment: TodayFragment)
    fun inject(watchFragment: WatchFragment)
    /**
     * SearchActivity gets its dependencies here, including the ViewModelFactory used to build
     * ViewModels from the multibound map.
     */
    fun inject(searchActivity: SearchActivity)
    fun inject(fullScreenPlayerActivity: FullScreenPlayerActivity)
    fun inject(videoPlayerFragment: PlayerFragment)

}
