/*
 * Gives ViewModels shared RxJava plumbing and sponsored-ad loading. applySchedulers runs a Single
 * on the io scheduler and delivers results on the main thread. Each subscription goes into
 * compositeDisposable, which onCleared disposes. onHandleError maps a throwable to a user-facing
 * message. fetchAd reads the stored coordinates and serves a cached ad when the latitude is
 * unknown. Otherwise it posts a form request to AdService and publishes and caches the first
 * returned ad through adSection.
 */
package com.solmetec.turningpoint.base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.media.PlayerManager
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.AdvertType
import com.solmetec.turningpoint.network.ApiErrorResponse
import com.solmetec.turningpoint.network.InvalidAuthException
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.storage.CacheRepository
import com.solmetec.turningpoint.storage.PreferenceStorage
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Objects
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * Base class for ViewModels
 */

abstract class BaseViewModel(private val adService: AdService? = null) : ViewModel() {
    companion object {
        const val LOCATION_SETTINGS_REQUEST_CODE = 1002
    }

    /**
     * Lazy, so playerManager must be set before the first read; if it is null then, this stays
     * null.
     */
    val playingItem: MutableLiveData<AVItem>? by lazy {
        playerManager?.playingItem
    }

    val isPlaying: MutableLiveData<PlayerStatus>? by lazy {
        playerManager?.playerStatus
    }

    var playerManager: PlayerManager? = null
    var adLocation: String? = null
    /**
     *
     *  Sponsored Ad widget data
     */
    val adSection: MutableLiveData<AdItem> by lazy { MutableLiveData<AdItem>() }

    /**
     * Callers get it through subscribeUnAuthorizedUser as plain LiveData, so they can observe it
     * but not set it.
     */
    private val unAuthorizedUser: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Subscribes on the io scheduler and observes on the main thread
     *
     * Needed for [Single] operator streams only
     */
    private val schedulersTransformer= SingleTransformer<Objects, Objects> { observableSource ->
        return@SingleTransformer observableSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    val compositeDisposable = CompositeDisposable()

    /**
     * The cast is safe at runtime because generics are erased and the transformer only changes
     * schedulers, not the values.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> applySchedulers(): SingleTransformer<T, T> {
        return schedulersTransformer as SingleTransformer<T, T>
    }

    /**
     * Kotlin checks the branches in order; SocketTimeoutException extends IOException, so it must
     * come before the IOException branch to get its own message.
     */
    fun onHandleError(error: Throwable): String {
        return when (error) {
            is HttpException -> {
                /** Retrofit specific error */
                ApiErrorResponse(error).message
            }
            is SocketTimeoutException -> {
                /**
                 *  Slow connection
                 */
                "Problem to connect server!"
            }
            is IOException -> {
                /**
                 *  For no connection or SSL errors
                 */
                "Problem to internet connection!"
            }
            is InvalidAuthException -> {
                /**
                 *  For rxSingle error on invalid auth
                 */
                error.message ?: "Invalid credentials"
            }
            else -> {
                "Unknown error"
            }
        }
    }


    /**
     * @return LiveData of unauthorized user events
     */
    fun subscribeUnAuthorizedUser(): LiveData<Boolean> {
        return unAuthorizedUser
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * The cached ad is used only when both an ad location and a latitude of 0 are present;
     * otherwise, if adService exists, a network request is made.
     */
    internal fun fetchAd() {
        val location = this.adLocation
        val pref = AndroidApp.instance.getSharedPreferences("location", Context.MODE_PRIVATE)
        // 0 is the default when nothing was saved, so a zero latitude is treated as no known
        // location.
        val lat = pref.getFloat("lat", 0.toFloat())
        val long = pref.getFloat("long", 0.toFloat())
        // Without a known latitude, serve the ad from the cache if present
        if (location != null && lat == 0.toFloat()) {
            val adItem = CacheRepository.advertCache[location]
            if (adItem != null) {
                // postValue is used here because this path is not routed through the main-thread
                // scheduler.
                adSection.postValue(adItem)
                return
            }
        }
        val user =  PreferenceStorage().user
        // BSP users get the BSP advert type; everyone else, including a missing user, gets FREE.
        val advertType = if (user?.isBsp == true) AdvertType.BSP.value else AdvertType.FREE.value
        val requestBody = RequestBody.create("application/x-www-form-urlencoded".toMediaType(),
                "app_type=$advertType&location=$location&latitude=$lat&longitude=$long")
        adService?.let {
            compositeDisposable.add(it.getAd(requestBody)
                    .compose(applySchedulers())
                    .subscribe({
                        // An empty result leaves both the cache and adSection unchanged.
                        if (it.items.isNotEmpty()) {
                            val adItem = it.items.first()
                            CacheRepository.advertCache.put(adLocation, adItem)
                            // Setting value directly is possible because applySchedulers delivers
                            // this callback on the main thread.
                            adSection.value = adItem
                        }
                    }, {
                        onHandleError(it)
                    }))
        }
    }

}
