/*
 * Runs a search through SearchService and reports its progress as LiveData, removing BSP-only
 * results for users without BSP access. Each call returns a new LiveData that first holds a
 * loading state and then either the filtered response or an error. A successful response is also
 * posted to the shared searchLiveData. The Rx subscription is added to the base class's
 * compositeDisposable.
 */
package com.solmetec.turningpoint.features.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.SearchResponse
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.SearchService
import com.solmetec.turningpoint.storage.IStorage
import javax.inject.Inject

class SearchViewModel @Inject constructor(private val searchService: SearchService, private val storage: IStorage) : BaseViewModel() {

    /**
     * On success this gets the same response object passed to getNonBSP, so its items have already
     * been filtered.
     */
    var searchLiveData = MutableLiveData<SearchResponse>()

    /**
     * The result is a new LiveData on every call, so observers must watch the returned instance
     * rather than an earlier one.
     */
    fun getSearchResult(query: String, category: String, orderBy: String, offset: Int, limit: Int): LiveData<ApiResponseResource<SearchResponse>> {
        return getSearchResultFromApi(query, category, orderBy, offset, limit)
    }

    private fun getSearchResultFromApi(query: String, category: String, orderBy: String, offset: Int, limit: Int): LiveData<ApiResponseResource<SearchResponse>> {
        val responseResource = MutableLiveData<ApiResponseResource<SearchResponse>>()
        // The loading state is posted before the request is subscribed, so observers see loading
        // before any result or error.
        responseResource.postValue(ApiResponseResource.loading())
        compositeDisposable.add(searchService.search(query, category, orderBy, offset, limit)
            .compose(applySchedulers())
            .subscribe(
                { response ->
                    if (response.success) {
                        // getNonBSP changes response.items in place and returns the same object,
                        // so both LiveData values below carry the filtered list.
                        responseResource.postValue(ApiResponseResource.success(getNonBSP(response)))
                        searchLiveData.postValue(response)
                    } else {
                        // A reply with success false becomes an error that carries the server's
                        // message; thrown failures go through onHandleError instead.
                        responseResource.postValue(ApiResponseResource.error(response.message))
                    }
                },
                { throwable -> responseResource.postValue(ApiResponseResource.error(onHandleError(throwable))) }
            ))
        return responseResource
    }

    // Users without BSP access don't get BSP-only items in the results.
    private fun getNonBSP(response: SearchResponse): SearchResponse {
        // Using != true treats a missing user and a null isBsp the same as a user without BSP
        // access.
        if (storage.user?.isBsp != true) {
            // The matches are collected first and then removed in one removeAll call. A null flag
            // counts as false, so the item is kept. For example, [devotion isBspOnly=true, article
            // isBspOnly=null] becomes [article]. Any item that is not a devotion, article or AV
            // item is read as a SeriesItem, using obj.bspOnly.
            response.items.removeAll(response.items.filter { item ->
                when (item) {
                    is DevotionItem -> {
                        item.isBspOnly ?: false
                    }
                    is ArticleItem -> {
                        item.isBspOnly ?: false
                    }
                    is AVItem -> {
                        item.isBspOnly ?: false
                    }
                    else -> {
                        (item as SeriesItem).obj?.bspOnly ?: false
                    }
                }
            })
        }

        return response
    }
}
