/*
 * Loads the user's transactions from `ProfileService` using the stored token. It publishes results
 * in two places. The item list goes to `donationLiveData`, which outlives any single load. Each
 * call also returns a fresh LiveData that reports loading, success or error for that load alone.
 * The subscription is kept in `compositeDisposable`.
 */
package com.solmetec.turningpoint.features.home.profile.menu.donation

import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Transaction
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.storage.IStorage

import javax.inject.Inject

class DonationHistoryViewModel @Inject constructor(
        private val profileService: ProfileService, private val preferenceStorage: IStorage) : BaseViewModel() {

    var donationLiveData: MutableLiveData<List<Transaction>> = MutableLiveData()

    fun loadDonationHistory(): MutableLiveData<ApiResponseResource<ItemResponse<Transaction>>> {
        return fetchDonationHistory()
    }

    /**
     * `postValue` is used throughout, so updates may come from any thread. Loading is posted
     * first, so an observer sees the spinner state before any result.
     */
    private fun fetchDonationHistory(): MutableLiveData<ApiResponseResource<ItemResponse<Transaction>>> = MutableLiveData<ApiResponseResource<ItemResponse<Transaction>>>().apply {
        val result = this
        postValue(ApiResponseResource.loading())


        compositeDisposable.apply {
            // With a null token no request is made, and the returned LiveData only ever holds the
            // loading state.
            preferenceStorage.token?.let {
                add(profileService.getUserTransactions(it)
                        .compose(applySchedulers())
                        .subscribe({
                            // On a response with `success` false, `donationLiveData` is left
                            // untouched, so any previously shown list stays on screen.
                            if (it.success) {
                                donationLiveData.postValue(it.items)
                                result.postValue(ApiResponseResource.success(it))
                            } else {
                                result.postValue(ApiResponseResource.error(it.message))
                            }
                        }, {
                            // Transport or parsing failures reach this branch, and `onHandleError`
                            // turns the `Throwable` into the message shown to the user.
                            result.postValue(ApiResponseResource.error(onHandleError(it)))
                        }))
            }
        }
    }
}
