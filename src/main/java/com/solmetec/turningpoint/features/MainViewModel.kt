/*
 * Refreshes the user's auth token through ProfileService and reports the outcome as LiveData of
 * ApiResponseResource. On success it stores the new token, the web token and the update time in
 * IStorage. refreshToken requires a stored token because it dereferences it with !!, and it keeps
 * its subscription in compositeDisposable. needTokenRefresh reads the stored update time to decide
 * whether the token is older than the hour threshold.
 */
package com.solmetec.turningpoint.features

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.response.DataResponse
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.storage.IStorage

import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Objects

import javax.inject.Inject

/**
 * Age threshold, in whole hours, at which needTokenRefresh reports true.
 */
private val TOKEN_EXPIRY_TIME_IN_HOURS = 23

class MainViewModel @Inject constructor(private val profileService: ProfileService,
                                        private val preferenceStorage:IStorage
                                        ):ViewModel() {

    /* -------------------------------------------------- */
    /* ---------------- Properties ---------------------- */
    /* -------------------------------------------------- */

    val compositeDisposable:CompositeDisposable = CompositeDisposable()
    /**
     * A single shared transformer that subscribes on the io scheduler and delivers results on the
     * main thread.
     */
    private val schedulersTransformer : SingleTransformer<Objects, Objects> =
            SingleTransformer<Objects, Objects>
            {
                it.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }

    /* -------------------------------------------------- */
    /* ---------------- Public Methods  ----------------- */
    /* -------------------------------------------------- */


    /**
     * This method is used to return reactive schedules.
     */
    fun<T>applySchedulers(): SingleTransformer<T, T> {
        // The unchecked cast works because the transformer only changes schedulers and never
        // touches the items.
        return schedulersTransformer as SingleTransformer<T, T>
    }

    fun refreshToken() : LiveData<ApiResponseResource<String>> {
        val liveData:MutableLiveData<ApiResponseResource<String>> = MutableLiveData()
        // Observers see LOADING first, then exactly one SUCCESS or ERROR.
        liveData.postValue(ApiResponseResource.loading())
        compositeDisposable.add(
                profileService.refreshUserToken(preferenceStorage.token!!)
                        .compose(applySchedulers())
                        .subscribe({
                            // A response whose success flag is false becomes ERROR carrying the
                            // server message.
                            if (it.success){
                                // Tokens are saved before SUCCESS is posted, so an observer
                                // routing home already finds the new token in storage.
                                updateTokens(it)
                                liveData.postValue(ApiResponseResource.success(it.message))
                            }else{
                                liveData.postValue(ApiResponseResource.error(it.message))
                            }
                        }, {
                            // A transport failure with a null message maps to an ERROR with an
                            // empty message.
                            liveData.postValue(ApiResponseResource.error(it.message?:""))

                        })
        )

        return liveData
    }

    private fun updateTokens(resource: DataResponse<String>) {
        // Index 0 is stored as the token and index 1 as the web token, so the list must hold at
        // least two entries.
        preferenceStorage.token = resource.items[0]
        preferenceStorage.webToken = resource.items[1]

        // Saved in epoch milliseconds; needTokenRefresh later subtracts it from the current time.
        preferenceStorage.tokenUpdateTime =  Date().time
    }

    fun needTokenRefresh():Boolean {
        return if (preferenceStorage.tokenUpdateTime != null) {
            val tokenUpdateTime: Long = preferenceStorage.tokenUpdateTime!!
            val curTime: Long = Date().time
            // Integer division truncates to whole hours. For example, 82,800,000 ms elapsed gives
            // 23 and a refresh, while 82,799,999 ms gives 22 and no refresh.
            val tokenSessionInHours = ((curTime - tokenUpdateTime) / (1000 * 60 * 60)).toInt()
            Log.d("tokenSessionInHours", tokenSessionInHours.toString())
            (tokenSessionInHours >= TOKEN_EXPIRY_TIME_IN_HOURS)
        }else{
            // A token with no recorded update time is always treated as needing a refresh.
            true
        }
    }
}
