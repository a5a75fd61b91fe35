/*
 * Fetches the Today page using the stored token and reports each request's loading, success or
 * error state through a new LiveData returned to the caller. A successful load also publishes the
 * page to the shared todayLiveData and then calls fetchAd, with adLocation set to the Today
 * location at construction. A second path builds the same results from a bundled raw JSON resource
 * instead of the network. Both paths add their subscriptions to compositeDisposable and use
 * postValue, so results can be delivered from any thread.
 */
package com.solmetec.turningpoint.features.home.today

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.extensions.readRaw
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.HomeServices
import com.solmetec.turningpoint.storage.IStorage

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Loads the Today page. Each call returns its own status LiveData, while todayLiveData holds the
 * latest successful page for every observer.
 */
class TodayViewModel @Inject constructor(
    private val homeServices: HomeServices,
    private val adService: AdService,
    private val preferenceStorage: IStorage
) : BaseViewModel(adService) {

    var todayLiveData: MutableLiveData<Today> = MutableLiveData()

    init {
        // Set in init so it is in place before any load reaches fetchAd.
        adLocation = AdvertLocation.TODAY.rawValue
    }

    fun getTodayList(): LiveData<ApiResponseResource<Today>> {
        return getTodayListFromApi()
    }

    private fun getTodayListFromApi(): LiveData<ApiResponseResource<Today>> {

        // A new LiveData is made for each call, so a caller sees only its own request's states.
        // Loading is posted first, but postValue keeps only the latest pending value, so a very
        // quick result can replace it before observers see it.
        val sessionRequestResponse = MutableLiveData<ApiResponseResource<Today>>().apply {
            postValue(ApiResponseResource.loading())
        }

        compositeDisposable.add(
            homeServices.getTodayList(preferenceStorage.token)
                .compose(applySchedulers())
                .subscribe(
                    {
                        // A reply with success false still reaches here; it becomes an error
                        // carrying its message, and todayLiveData and the ad stay as they were.
                        if (it.success) {
                            sessionRequestResponse.postValue(
                                ApiResponseResource.success(
                                    it
                                )
                            )
                            todayLiveData.postValue(it)
                            fetchAd()
                        } else {
                            sessionRequestResponse.postValue(ApiResponseResource.error(it.message))
                        }
                    },
                    {
                        // Stream errors become a message through onHandleError.
                        sessionRequestResponse.postValue(ApiResponseResource.error(onHandleError(it)))
                    }
                )
        )
        return sessionRequestResponse
    }

    private fun getTodayListFromCache(): LiveData<ApiResponseResource<Today>> {
        val sessionRequestResponse = MutableLiveData<ApiResponseResource<Today>>().apply {
            postValue(ApiResponseResource.loading())
        }

        compositeDisposable.add(
            Observable.create<Today> { emitter ->
              val responseString =   String.readRaw(R.raw.today)
                // A missing resource ends in the error branch below with this message; an
                // exception thrown while parsing inside create also reaches that branch.
                if (responseString == null){
                    emitter.onError(Throwable("No cached response found"))
                    return@create
                }
                // A single value is emitted. No schedulers are applied, so parsing runs on the
                // subscribing thread.
                emitter.onNext(globalGson.fromJson(responseString, Today::class.java))
            }
              .subscribe(
                  {
                      todayLiveData.postValue(it)
                      fetchAd()
                      sessionRequestResponse.postValue(ApiResponseResource.success(it))
                  },
                  {
                      sessionRequestResponse.postValue(ApiResponseResource.error(onHandleError(it)))
                  }
              )

        )

        return sessionRequestResponse
    }
}
