/*
 * Shows a screen with two notification preference switches and a list of recent notifications.
 * Each fetchNotifications call returns its own LiveData, whose status drives only the
 * swipe-refresh spinner and error toasts. A successful fetch also posts to the shared
 * userNotifications LiveData, and the list is drawn from there through onNotificationsLoaded.
 * Clicking a switch first saves the new value to Settings and then refetches, because the
 * ViewModel reads Settings to build the topic list. setUp reads viewModel, so onCreate must create
 * the ViewModel before calling setUp.
 */
package com.solmetec.turningpoint.features.home.profile.menu.notification

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.addVerticalSpaceDecoration
import com.solmetec.turningpoint.extensions.setAppBarBehaviour
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.home.profile.menu.notification.adapter.NotificationsAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.UserNotification
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.storage.Settings
import kotlinx.android.synthetic.main.activity_notification_settings.*
import javax.inject.Inject

class NotificationSettingsActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: NotificationSettingsViewModel

    /**
     * Tapping a notification row passes that item to showNotificationDetail; the listener is
     * attached to the adapter when the adapter is built.
     */
    private val onItemSelectListener = object : OnItemSelectListener<UserNotification> {
        override fun onItemSelected(item: UserNotification, position: Int, view: View) {
            showNotificationDetail(item)
        }
    }

    private val notificationsAdapter = NotificationsAdapter().apply {
        addListener(onItemSelectListener)
    }

    /**
     * Every fetch started on this screen shares this observer; it only sets the refresh indicator
     * and shows error messages, and leaves the list itself to the userNotifications observer.
     */
    private val notificationsObserver:
            Observer<ApiResponseResource<Array<UserNotification>>> =
            object : Observer<ApiResponseResource<Array<UserNotification>>> {
                override fun onChanged(resource: ApiResponseResource<Array<UserNotification>>?) {
                    when (resource!!.status) {
                        Status.SUCCESS -> {
                            swipeRefresh.isRefreshing = false
                        }
                        Status.ERROR -> {
                            swipeRefresh.isRefreshing = false
                            toast(resource.message!!)
                        }
                        Status.LOADING -> swipeRefresh.isRefreshing = true
                    }
                }
            }

    override fun getMiniPlayerContainerView(): FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(NotificationSettingsViewModel::class.java)
        buttonBack.setOnClickListener { onBackPressed() }
        setUp()
    }

    private fun setUp() {
        ministryUpdatedSwitch.isChecked = Settings.ministryUpdatesNotifications
        resourcesSwitch.isChecked = Settings.resourcesUpdates
        notificationsRecyclerView.addHorizontalSpaceDecoration(
            R.dimen.spacing_large,
            R.dimen.spacing_large
        )
        notificationsRecyclerView.addVerticalSpaceDecoration(R.dimen.spacing_small, R.dimen.spacing_small)
        notificationsRecyclerView.adapter = notificationsAdapter

        // Every successful fetch posts here, including the ones started by the switch clicks, so
        // the list is observed also when the activity is recreated with a cached value.
        viewModel.userNotifications.observe(this, object : Observer<Array<UserNotification>> {
            override fun onChanged(notifications: Array<UserNotification>?) {
                onNotificationsLoaded(notifications!!)
            }
        })
        // A null value means no successful fetch has been stored yet. Start a fetch; otherwise
        // show the cached array without a request.
        if (viewModel.userNotifications.value == null) {
            viewModel.fetchNotifications().observe(this, notificationsObserver)
        } else {
            onNotificationsLoaded(viewModel.userNotifications.value!!)
        }
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setListener() {
        appbarLayout.setAppBarBehaviour(appbarTitle)
        // When the user taps a CompoundButton, it toggles its checked state before the click
        // listener runs, so isChecked here is already the new value that gets saved.
        ministryUpdatedSwitch.setOnClickListener {
            Settings.ministryUpdatesNotifications = ministryUpdatedSwitch.isChecked
            viewModel.fetchNotifications().observe(this, notificationsObserver)
        }
        // Runs on every change of the checked state, including changes made in code after this
        // listener is attached, while the click listener handles saving the setting and
        // refetching.
        ministryUpdatedSwitch.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> subscribeToMinistry()
                false -> unSubscribeToMinistry()
            }
        }
        // Unlike the ministry switch, this switch has no checked-change handler; it only saves the
        // preference and refetches with the new topic set.
        resourcesSwitch.setOnClickListener {
            Settings.resourcesUpdates =resourcesSwitch.isChecked
            viewModel.fetchNotifications().observe(this, notificationsObserver)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide-out animation for the closing screen; it must come after
        // super.onBackPressed, which finishes the activity.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun getViewModel(): BaseViewModel {
        return this.viewModel
    }

    /**
     * An empty array shows the no-recent title and clears the adapter; otherwise the array is
     * copied into an ArrayList, replaces the adapter's items, and notifyDataSetChanged redraws
     * every row.
     */
    private fun onNotificationsLoaded(items: Array<UserNotification>) {
        if (items.isEmpty()) {
            notificationRecentTitleTextView.setText(R.string.no_recent_notifications)
            notificationsAdapter.removeAllItems()
            return
        }
        notificationRecentTitleTextView.setText(R.string.recent_notifications)
        notificationsAdapter.setItems(items.toCollection(ArrayList()))
        notificationsAdapter.notifyDataSetChanged()
    }
}
