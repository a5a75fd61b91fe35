/*
 * Fetches a page of notifications for the topics the user has enabled. fetchNotifications builds
 * the topic list from Settings and the stored user, calls NotificationService on the schedulers
 * from applySchedulers, and adds the subscription to compositeDisposable. Results go to a LiveData
 * created for that call and, on success, also to userNotifications. userNotifications keeps the
 * latest successful page for observers and for reuse when the screen is recreated while the
 * ViewModel survives.
 */
package com.solmetec.turningpoint.features.home.profile.menu.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.NotificationTopic
import com.solmetec.turningpoint.models.UserNotification
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.NotificationService
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.storage.Settings
import javax.inject.Inject

class NotificationSettingsViewModel @Inject constructor(
    private val notificationService: NotificationService,
    val storage: IStorage
) : BaseViewModel() {

    val userNotifications: MutableLiveData<Array<UserNotification>> = MutableLiveData()

    fun fetchNotifications(
        type: String = "history",
        sort: String = "desc",
        offset: Int = 0
    ): LiveData<ApiResponseResource<Array<UserNotification>>> {
        // For example, ministry updates on, resources off and a user whose isBsp is true gives
        // [MINISTRY_UPDATES.value, BSP.value]; with nothing enabled, the request is still sent
        // with an empty list.
        val topics = mutableListOf<String>()
        if (Settings.ministryUpdatesNotifications) topics.add(NotificationTopic.MINISTRY_UPDATES.value)
        if (Settings.resourcesUpdates) topics.add(NotificationTopic.RESOURCES.value)
        if (storage.user != null) {
            if (storage.user?.isBsp == true) topics.add(NotificationTopic.BSP.value)
        }
        val responseData =
            MutableLiveData<ApiResponseResource<Array<UserNotification>>>()
        // Each call sends the fixed value 10 after offset; the activity always calls with the
        // defaults, so it asks for history in descending order from offset 0.
        compositeDisposable.add(notificationService.getNotifications(
            topics,
            type,
            sort,
            offset,
            10
        ).compose(applySchedulers())
            .subscribe({ response ->
                if (response.success) {
                    val notifications = response.items.map { it.data }.toTypedArray()
                    responseData.postValue(ApiResponseResource.success(notifications))
                    // The shared list LiveData is also updated so the activity's list observer and
                    // cached value see the new page. A response with success false posts its
                    // message as an error to the request's LiveData only.
                    userNotifications.postValue(notifications)
                } else responseData.postValue(ApiResponseResource.error(response.message))
            }, { throwable ->
                responseData.postValue(
                    ApiResponseResource.error(
                        onHandleError(
                            throwable
                        )
                    )
                )
            }))
        // Returned before any response arrives; the only values ever posted to it are the success
        // or error for this one request.
        return responseData
    }
}
