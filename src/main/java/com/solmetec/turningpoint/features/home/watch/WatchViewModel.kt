/*
 * Loads the watch page either from the network or from a bundled raw JSON resource, and splits its
 * sections into LiveData for the header, the tabs and the series. Each loader returns a new
 * LiveData holding a loading, success or error resource. On success it hands the Watch to
 * loadWatchListing and then calls fetchAd, which uses the ad location set in init. Subscriptions
 * are added to compositeDisposable so they can be disposed together.
 */
package com.solmetec.turningpoint.features.home.watch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.extensions.readRaw
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Watch
import com.solmetec.turningpoint.models.pages.WatchTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.HomeServices
import com.solmetec.turningpoint.storage.IStorage

import io.reactivex.Observable

import javax.inject.Inject

class WatchViewModel @Inject constructor(
    private val homeServices: HomeServices,
    private val adService: AdService,
    private val preferenceStorage: IStorage
) : BaseViewModel(adService) {

    /**
     * Each LiveData is created on first access and only written with postValue, so the loaders may
     * write to it from any thread.
     */
    val headerItemsSection by lazy { MutableLiveData<ItemsSection<AVItem>>() }
    val seriesItemsSection by lazy { MutableLiveData<ItemsSection<Series>>() }
    val tabItemsSection by lazy { MutableLiveData<ItemsSection<WatchTab>>() }

    init {
        adLocation = AdvertLocation.WATCH.rawValue
    }

    fun getWatchList(): LiveData<ApiResponseResource<Watch>> {
        val watchListResponse = MutableLiveData<ApiResponseResource<Watch>>()
        watchListResponse.postValue(ApiResponseResource.loading())
        compositeDisposable.add(
            homeServices.getWatchList(preferenceStorage.token)
                .compose(applySchedulers())
                .subscribe({
                    // A reply whose success flag is false becomes an error carrying its message
                    // and skips both the section split and the ad fetch.
                    if (it.success) {
                        watchListResponse.postValue(ApiResponseResource.success(it))
                        loadWatchListing(it)
                        fetchAd()
                    } else {
                        watchListResponse.postValue(ApiResponseResource.error(it.message))
                    }
                }, {
                    watchListResponse.postValue(ApiResponseResource.error(onHandleError(it)))
                })
        )
        return watchListResponse
    }

    private fun loadWatchListing(watch: Watch) {
        // The map entries are sorted by key, so sections are posted in key order; when several
        // series sections exist, each goes to the same LiveData, and postValue hands observers
        // only the latest value still pending.
        val listing = watch.sections.toList().sortedBy { it.first }
        listing.forEach {
            // Titles are matched ignoring case.
            if (it.first.title.equals(Watch.SectionTitle.FEATURED.title, true)) {
                // The generic type is erased at runtime, so this cast passes whatever the element
                // types are and a mismatch shows up only when items are read.
                val header = (it.second as ItemsSection<AVItem>)
                // An empty or null featured list is not posted, so the header keeps its previous
                // value.
                if (!header.items.isNullOrEmpty())
                    headerItemsSection.postValue(header)
            } else if (it.first.title.equals(Watch.SectionTitle.WATCH_TABS.title, true)) {
                val tabs = it.second as ItemsSection<WatchTab>
                tabItemsSection.postValue(tabs)
            } else {
                // Any section that is neither featured nor tabs is treated as a series section.
                val series = it.second as ItemsSection<Series>
                seriesItemsSection.postValue(series)
            }
        }
    }

    fun getWatchListFromCache(): LiveData<ApiResponseResource<Watch>> {
        val watchListResponse = MutableLiveData<ApiResponseResource<Watch>>()
        // No schedulers are applied here, so reading and parsing the resource run on the thread
        // that subscribes.
        compositeDisposable.add(Observable.create<Watch> {
            // A missing resource ends the stream with an error, which reaches the error branch
            // below.
            val responseString = String.readRaw(R.raw.watch) ?: return@create it.onError(Throwable("No cached response found"))
            val response = globalGson.fromJson(responseString, Watch::class.java)
            it.onNext(response)
        }.subscribe({
            // Cached data has no success flag to check, so a parsed Watch is always reported as
            // success.
            watchListResponse.postValue(ApiResponseResource.success(it))
            loadWatchListing(it)
            fetchAd()
        }, {
            watchListResponse.postValue(ApiResponseResource.error(onHandleError(it)))
        }))
        return watchListResponse
    }
}
