/*
 * Loads the Listen page from the home service and splits its sections into three LiveData streams:
 * featured header items, listen tabs and series. fetchListen returns a LiveData that reports
 * loading and then success or error. On success it routes the sections through loadListing and
 * then asks the base class for the advert. The subscription is kept in compositeDisposable.
 */
package com.solmetec.turningpoint.features.home.listen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Listen
import com.solmetec.turningpoint.models.pages.Listen.SectionTitle
import com.solmetec.turningpoint.models.pages.ListenTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.AdService
import com.solmetec.turningpoint.network.rest.HomeServices
import com.solmetec.turningpoint.storage.IStorage
import javax.inject.Inject

class ListenViewModel @Inject constructor(
    private val homeServices: HomeServices,
    private val adService: AdService,
    private val preferenceStorage: IStorage
) : BaseViewModel(adService) {

    val headerItemsSection: MutableLiveData<ItemsSection<AVItem>> = MutableLiveData()
    val seriesItemsSection: MutableLiveData<ItemsSection<Series>> = MutableLiveData()
    val tabsItemsSection: MutableLiveData<ItemsSection<ListenTab>> = MutableLiveData()

    init {
        // Set in init so the ad location is already in place when fetchListen later calls fetchAd.
        adLocation = AdvertLocation.LISTEN.rawValue
    }

    fun fetchListen(): LiveData<ApiResponseResource<Listen>> {
        // Each call makes a new request and returns a new LiveData, so observers of an earlier
        // call never see later results.
        val listenResponse: MutableLiveData<ApiResponseResource<Listen>> = MutableLiveData()
        listenResponse.postValue(ApiResponseResource.loading())

        compositeDisposable.add(homeServices.getListenList(preferenceStorage.token)
            .compose(applySchedulers())
            .subscribe({ listen ->
                if (listen.success) {
                    listenResponse.postValue(ApiResponseResource.success(listen))
                    loadListing(listen)
                    fetchAd()
                } else {
                    // A response that arrives with success false becomes an error carrying the
                    // server's message, and no sections or ad are loaded.
                    listenResponse.postValue(ApiResponseResource.error(listen.message))
                }
            }, { error ->
                listenResponse.postValue(ApiResponseResource.error(onHandleError(error)))
            }))

        return listenResponse
    }

    private fun loadListing(listen: Listen) {
        // Sections come as SectionTitle-to-content pairs and are sorted by SectionTitle's own
        // ordering, so they are posted in that order.
        val sortedSections = listen.sections.toList()
            .sortedWith(compareBy<Pair<SectionTitle, Any>> { it.first })
        sortedSections.forEach {
            // Titles are compared ignoring case. The featured section is posted only when it has
            // items, so an empty one leaves the header's previous value.
            if (it.first.title.equals(SectionTitle.FEATURED.title, true)) {
                val headerSection = it.second as ItemsSection<AVItem>
                if (!headerSection.items.isNullOrEmpty()) {
                    headerItemsSection.postValue(headerSection)
                }
            } else if (it.first.title.equals(SectionTitle.LISTEN_TABS.title, true)) {
                tabsItemsSection.postValue(it.second as ItemsSection<ListenTab>)
            } else {
                // Every title that is neither featured nor tabs counts as a series section. When
                // several match, each postValue replaces the one before, so observers may see only
                // the last in sort order.
                seriesItemsSection.postValue((it.second as ItemsSection<Series>))
            }
        }

    }
}
