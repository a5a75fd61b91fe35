/*
 * Backs the Read screen. load sends a network request, splits a successful reply into header, tab
 * and series sections, and then asks for an advert. getScripture posts a Base64 form of a
 * reference and reports the returned text. Each request returns a new LiveData that first gets
 * loading and then success or error. Every subscription is added to the base class's
 * compositeDisposable. The cache readers take a Read from a bundled raw JSON file and an advert
 * from CacheRepository.
 */
package com.solmetec.turningpoint.features.home.read

import android.util.Base64

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.extensions.readRaw
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.Scripture
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Read
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.ReadService
import com.solmetec.turningpoint.network.rest.ScriptureService
import com.solmetec.turningpoint.storage.CacheRepository

import java.net.URLEncoder
import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * adService is also handed to BaseViewModel, which owns adSection, fetchAd and the advert
 * location.
 */
class ReadViewModel @Inject constructor(
        private val readService: ReadService,
        private val scriptureService: ScriptureService,
        private val adService: AdService
) : BaseViewModel(adService){

    /**
     * onLoaded fills these three fields after each successful Read, so observers see the newest
     * sections.
     */
    val headerItemsSection = MutableLiveData<ItemsSection<DevotionItem>>()
    val tabsItemsSection = MutableLiveData<ItemsSection<ReadTab>>()
    val seriesItemsSection = MutableLiveData<ItemsSection<Series>>()

    /**
     * These are var, so assigning a new MutableLiveData leaves observers of the old one behind.
     */
    var selectedArticleItem = MutableLiveData<ArticleItem>()
    var selectedDevotionItem = MutableLiveData<DevotionItem>()

    init {
        // This sets the location before any fetchAd call made from this class.
        adLocation = AdvertLocation.READ.rawValue
    }

    /**
     * This always goes to the network, and every call starts a new request with its own LiveData.
     */
    fun load(): LiveData<ApiResponseResource<Read>> {
        return loadFromApi()
    }

    private fun loadAdFromCache() {
        // The lookup uses the same READ key as adLocation. A hit posts the cached advert at once,
        // and a miss falls back to a network fetch.
        val item = CacheRepository.advertCache[AdvertLocation.READ.rawValue]
        if (item != null) {
            adSection.postValue(item)
        } else {
            fetchAd()
        }
    }

    fun getScripture(reference: String): LiveData<ApiResponseResource<Scripture>> {

        val resultData = MutableLiveData<ApiResponseResource<Scripture>>()
        // postValue delivers on the main thread later. If the reply arrives before that, LiveData
        // keeps only the last posted value, so observers may never see loading.
        resultData.postValue(ApiResponseResource.loading())

        val byteArray = reference.toByteArray()
        // Base64.DEFAULT adds line breaks and a trailing newline, so "abc" becomes "YWJj" followed
        // by a newline. This encoded text, URL-encoded so its '+', '/', '=' and line breaks reach
        // the server as sent, is the form value.
        val encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT)

        val mediaType = "application/x-www-form-urlencoded".toMediaType()
        // The body is a single form field named scripture.
        val formReq = "scripture=${URLEncoder.encode(encodedString, "UTF-8")}"
        val reqBody = RequestBody.create(mediaType, formReq)

        compositeDisposable.addAll(
                scriptureService.getScripture(reqBody)
                        .compose(applySchedulers())
                        .subscribe({
                            // When success is false the reply's response text is posted as the
                            // error.
                            if (it.success) {
                                resultData.postValue(ApiResponseResource.success(it))
                            } else {
                                resultData.postValue(ApiResponseResource.error(it.response))
                            }
                        },{
                            resultData.postValue(ApiResponseResource.error(onHandleError(it)))
                        })
        )

        return resultData
    }

    private fun onLoaded(read: Read) {
        // A null sections value posts nothing. Otherwise sections are handled in the order given
        // by the keys' compareTo.
        val pairs = read.sections?.toList()?.sortedWith { a, b ->
            a.first.compareTo(b.first)
        }
        pairs?.forEach {
            when {
                // Titles are matched ignoring case. Keys that match none of the three titles are
                // skipped.
                it.first.title.equals(Read.SectionTitle.FEATURED.title, ignoreCase = true) -> {
                    // Generic casts are not checked at runtime. A section holding other element
                    // types fails only where its elements are read.
                    headerItemsSection.postValue(it.second as ItemsSection<DevotionItem>)
                }
                it.first.title.equals(Read.SectionTitle.READ_TABS.title, ignoreCase = true) -> {
                    tabsItemsSection.postValue(it.second as ItemsSection<ReadTab>)
                }
                it.first.title.equals(Read.SectionTitle.SERIES.title, ignoreCase = true) -> {
                    seriesItemsSection.postValue(it.second as ItemsSection<Series>)
                }
            }
        }
    }

    private fun loadFromApi(): LiveData<ApiResponseResource<Read>> {

        val resultData = MutableLiveData<ApiResponseResource<Read>>()
        resultData.postValue(ApiResponseResource.loading())

        compositeDisposable.add(readService.getRead()
                .compose(applySchedulers())
                .subscribe({
                    if (it.success) {
                        resultData.postValue(ApiResponseResource.success(it))
                        // The sections and the advert follow only a successful reply. A failed
                        // reply posts its message and nothing more.
                        onLoaded(it)
                        fetchAd()
                    } else {
                        resultData.postValue(ApiResponseResource.error(it.message))
                    }
                },{
                    resultData.postValue(ApiResponseResource.error(onHandleError(it)))
                })
        )

        return resultData
    }


    /**
     * No applySchedulers here, so the raw file is read and parsed on the calling thread. The
     * emitter sends one value and never completes.
     */
    private fun loadFromCache(): LiveData<ApiResponseResource<Read>> {

        val resultData = MutableLiveData<ApiResponseResource<Read>>()
        resultData.postValue(ApiResponseResource.loading())

        compositeDisposable.add(
                io.reactivex.Observable.create<Read> { emitter ->
                    val cachedResponse: String? = String.readRaw(R.raw.read)
                    if (cachedResponse == null)
                        // A missing raw resource is reported through onHandleError, like a network
                        // failure.
                        emitter.onError(Throwable("No cached response found"))
                    else
                        emitter.onNext(globalGson.fromJson(cachedResponse, Read::class.java))
                }.subscribe({
                    resultData.postValue(ApiResponseResource.success(it))
                    // Unlike loadFromApi, this path posts the sections but does not fetch an
                    // advert.
                    onLoaded(it)
                }, {
                    resultData.postValue(ApiResponseResource.error(onHandleError(it)))
                })
        )

        return resultData
    }

}
