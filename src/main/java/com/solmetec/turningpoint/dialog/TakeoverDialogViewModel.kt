/*
 * Registers a push-notification token with the notification service and reports the outcome
 * through LiveData. The request runs on the IO scheduler and its result is delivered on the main
 * thread through one shared transformer. Each subscription is added to compositeDisposable.
 * preferredNotificationTime is shared state that goes into every request, so callers set it before
 * calling registerFirebaseToken.
 */
package com.solmetec.turningpoint.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.NotificationService

import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Objects

import javax.inject.Inject

import timber.log.Timber

class TakeoverDialogViewModel @Inject constructor(
    private val notificationService: NotificationService
) : ViewModel() {

    /**
     * Built once and reused by every call: subscribes upstream on the IO pool and delivers results
     * on the main thread.
     */
    private val schedulersTransformer = SingleTransformer<Objects, Objects> {
        it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    val compositeDisposable = CompositeDisposable()
    /**
     * Read when registerFirebaseToken builds its request, so a later change does not affect a
     * request already sent.
     */
    var preferredNotificationTime = ""

    /**
     * Hands back the same transformer for any element type; the cast is unchecked and passes at
     * runtime because generic types are erased.
     */
    fun <T> applySchedulers(): SingleTransformer<T, T> {
        return schedulersTransformer as (SingleTransformer<T, T>)
    }

    fun registerFirebaseToken(
        token: String,
        userToken: String?,
        deviceId: String
    ): LiveData<ApiResponseResource<String>> {
        val liveData = MutableLiveData<ApiResponseResource<String>>()
        // A null userToken is sent as an empty string.
        compositeDisposable.add(
            notificationService.registerFirebaseToken(
                token,
                preferredNotificationTime,
                userToken ?: "",
                deviceId
            )
                .compose(applySchedulers())
                .subscribe(
                    { response -> // Handle response
                        if (response.success) {
                            liveData.postValue(ApiResponseResource.success(response.message))
                        } else {
                            // A reply with success false still carries its message, which is
                            // posted as an error.
                            liveData.postValue(ApiResponseResource.error(response.message))
                        }
                    },
                    { error -> // Handle errors
                        Timber.d(error)
                        // An exception with no message still posts an error, with an empty string,
                        // so observers get a value on every outcome.
                        liveData.postValue(ApiResponseResource.error(error.message ?: ""))
                    }
                )
        )
        // Returned at once, before the request finishes; observers see nothing until one of the
        // callbacks posts.
        return liveData
    }
}
