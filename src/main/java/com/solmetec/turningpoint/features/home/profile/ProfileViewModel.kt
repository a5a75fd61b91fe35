/*
 * Supplies profile data to the profile screen. The name and subtitle are read from the stored user
 * whenever they are requested. Benefits and library come from a network profile fetch. Each
 * fetchProfile call creates its own status LiveData, posts loading, then posts success or error.
 * On success it also fills the shared benefits and library LiveData, which the fragment checks to
 * skip later fetches. The subscription is kept in compositeDisposable.
 */
package com.solmetec.turningpoint.features.home.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.UserBenefit
import com.solmetec.turningpoint.models.user.Library
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.storage.IStorage

import java.util.ArrayList

import javax.inject.Inject

class ProfileViewModel @Inject constructor(private val profileService: ProfileService,
                                           private val preferenceStorage: IStorage) : BaseViewModel() {
    private val userNameLiveData by lazy { MutableLiveData<String>() }
    private val subtitleLiveData by lazy { MutableLiveData<String>() }
    var benefitsLiveData: MutableLiveData<ArrayList<UserBenefit>> = MutableLiveData()
    var libraryLiveData: MutableLiveData<Library> = MutableLiveData()

    fun getUserName(): LiveData<String> {
        preferenceStorage.user?.let {
            // For example, firstName "Ann" and lastName "Lee" post "Ann Lee". postValue delivers
            // on the main thread later, and with no stored user the previous value remains.
            userNameLiveData.postValue(it.firstName + " " + it.lastName)
        }
        return userNameLiveData
    }

    fun getSubtitle(): LiveData<String> {
        // Posted as is; the fragment ignores a null subtitle.
        preferenceStorage.user?.let { subtitleLiveData.postValue(it.subtitle) }
        return subtitleLiveData
    }

    fun fetchProfile() = loadProfile()

    private fun loadProfile(): LiveData<ApiResponseResource<UserResponse>> {
        val profileData = MutableLiveData<ApiResponseResource<UserResponse>>()
        profileData.postValue(ApiResponseResource.loading())
        // When no token is stored, the request is sent with an empty string in its place.
        compositeDisposable.add(profileService.getProfile(preferenceStorage.token ?: "")
                .compose(applySchedulers())
                .subscribe({
                    // On an unsuccessful response, benefits and library are left unset, so the
                    // fragment will fetch again the next time its view is created.
                    if (it.success) {
                        profileData.postValue(ApiResponseResource.success(it))
                        benefitsLiveData.postValue(it.benefits)
                        libraryLiveData.postValue(it.library)
                    } else profileData.postValue(ApiResponseResource.error(it.message))
                },
                        {
                            // Transport or parsing failures are turned into a message by
                            // onHandleError and posted as an error.
                            profileData.postValue(ApiResponseResource.error(onHandleError(it)))
                        }))
        return profileData
    }
}
