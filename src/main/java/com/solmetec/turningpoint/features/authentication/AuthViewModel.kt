/*
 * Exposes login, sign-up, password and profile operations to the UI. Each call returns a new
 * LiveData that receives loading first and then one success or error value. Login and sign-up pass
 * the auth response to getUserProfile, which stores the tokens and fetches the profile; the
 * returned user is then saved to preferenceStorage. changePassword and saveProfileSettings read
 * the token and user saved by those flows, so they expect an earlier login or sign-up. Every
 * subscription is added to compositeDisposable.
 */
package com.solmetec.turningpoint.features.authentication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.user.User
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.InvalidAuthException
import com.solmetec.turningpoint.network.response.DataResponse
import com.solmetec.turningpoint.network.rest.AuthenticationService
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.storage.IStorage
import io.reactivex.Single
import javax.inject.Inject

class AuthViewModel @Inject constructor(
    private val authenticationService: AuthenticationService,
    private val profileService: ProfileService,
    private val preferenceStorage: IStorage
) : BaseViewModel() {

    /**
     * The user is written to storage inside the chain, before the subscriber runs, so an observer
     * that sees success can read the stored user. A response with success false still reaches
     * onNext and is posted as an error carrying the server message.
     */
    fun login(email: String, password: String): LiveData<ApiResponseResource<String>> {
        val resultLiveData = MutableLiveData<ApiResponseResource<String>>()

        resultLiveData.postValue(ApiResponseResource.loading())

        val subscribe = authenticationService.login(email, password)
            .flatMap { response ->
                getUserProfile(response)
            }
            .map { userResponse ->
                if (userResponse.success) {
                    // If success is true but user is null, the `!!` throws here, and the error
                    // branch below handles it like any other failure.
                    preferenceStorage.user = userResponse.user!!
                }
                userResponse
            }
            .compose(applySchedulers())
            .subscribe({ userResponse ->
                if (userResponse.success) {
                    resultLiveData.postValue(ApiResponseResource.success(userResponse.message))
                } else {
                    resultLiveData.postValue(ApiResponseResource.error(userResponse.message))
                }
            }, { throwable ->
                preferenceStorage.removeToken()
                // Every failure clears the token and user, whether from the network, from
                // getUserProfile or from the `!!` above. This matters because getUserProfile
                // stores the token before the profile fetch, so a failed fetch would otherwise
                // leave a token without a user.
                preferenceStorage.removeUser()
                resultLiveData.postValue(ApiResponseResource.error(onHandleError(throwable)))
            })
        compositeDisposable.add(subscribe)
        return resultLiveData
    }

    /**
     * Follows the same path as login, but starts from createAccount. It shares the same token
     * storage, user storage and cleanup on error.
     */
    fun signUp(
        firstName: String, lastName: String, email: String, password: String, isSubscription: Boolean
    ): LiveData<ApiResponseResource<String>> {
        val resultLiveData = MutableLiveData<ApiResponseResource<String>>()

        resultLiveData.postValue(ApiResponseResource.loading())

        val subscribe = authenticationService.createAccount(email, password, firstName, lastName, isSubscription)
            .flatMap { response ->
                getUserProfile(response)
            }
            .map { userResponse ->
                if (userResponse.success) {
                    preferenceStorage.user = userResponse.user!!
                }
                userResponse
            }
            .compose(applySchedulers())
            .subscribe({ userResponse ->
                if (userResponse.success) {
                    resultLiveData.postValue(ApiResponseResource.success(userResponse.message))
                } else {
                    resultLiveData.postValue(ApiResponseResource.error(userResponse.message))
                }
            }, { throwable ->
                preferenceStorage.removeToken()
                preferenceStorage.removeUser()
                resultLiveData.postValue(ApiResponseResource.error(onHandleError(throwable)))
            })
        compositeDisposable.add(subscribe)
        return resultLiveData
    }

    /**
     * An unsuccessful response is turned into InvalidAuthException, so server rejections and
     * transport errors both go through onHandleError. The value posted on success is therefore
     * always true.
     */
    fun forgotPassword(email: String): LiveData<ApiResponseResource<Boolean>> {
        val resultLiveData = MutableLiveData<ApiResponseResource<Boolean>>()

        resultLiveData.postValue(ApiResponseResource.loading())

        val subscribe = profileService.forgotPassword(email)
            .flatMap { response ->
                if (!response.success) {
                    Single.error(InvalidAuthException(response.message))
                } else {
                    Single.just(response)
                }
            }
            .compose(applySchedulers())
            .subscribe({ response ->
                resultLiveData.postValue(ApiResponseResource.success(response.success))
            }, { throwable ->
                resultLiveData.postValue(ApiResponseResource.error(onHandleError(throwable)))
            })
        compositeDisposable.add(subscribe)
        return resultLiveData
    }

    /**
     * Sends the stored token, or an empty string when none is stored, and leaves the check of it
     * to the server. On success the response items are posted as an untyped payload.
     */
    fun changePassword(oldPassword: String, newPassword: String, confirmNewPassword: String)
            : LiveData<ApiResponseResource<Any>> {
        val resultLiveData = MutableLiveData<ApiResponseResource<Any>>()

        resultLiveData.postValue(ApiResponseResource.loading())

        val subscribe = profileService.changePassword(
            preferenceStorage.token ?: "",
            oldPassword,
            newPassword,
            confirmNewPassword
        )
            .flatMap { response ->
                if (!response.success) {
                    Single.error(InvalidAuthException(response.message))
                } else {
                    Single.just(response)
                }
            }
            .compose(applySchedulers())
            .subscribe({ response ->
                resultLiveData.postValue(ApiResponseResource.success(response.items))
            }, { throwable ->
                resultLiveData.postValue(ApiResponseResource.error(onHandleError(throwable)))
            })
        compositeDisposable.add(subscribe)
        return resultLiveData
    }

    fun saveProfileSettings(firstName: String, secondName: String, email: String)
            : LiveData<ApiResponseResource<UserResponse>> {
        val resultLiveData = MutableLiveData<ApiResponseResource<UserResponse>>()

        resultLiveData.postValue(ApiResponseResource.loading())

        val params = HashMap<String, Any>()
        params["user_token"] = preferenceStorage.token ?: ""
        params["first_name"] = firstName
        params["last_name"] = secondName
        // The email field name includes the stored user's email address id, so an id of 42 gives
        // the key email_42. The cast runs before any subscription exists, so it throws to the
        // caller when the stored user is not a User.
        params["email_${(preferenceStorage.user as User).emailAddressId}"] = email

        val subscribe = profileService.saveProfileSettings(params)
            .compose(applySchedulers())
            .subscribe({ response ->
                if (response.success) {
                    resultLiveData.postValue(ApiResponseResource.success(response))
                } else {
                    resultLiveData.postValue(ApiResponseResource.error(response.message))
                }
            }, { throwable ->
                resultLiveData.postValue(ApiResponseResource.error(onHandleError(throwable)))
            })
        compositeDisposable.add(subscribe)
        return resultLiveData
    }

    /**
     * Fails with the server message when the response is unsuccessful or has no items. Otherwise
     * items[0] is the session token and items[1] the web token, and the profile is requested with
     * the session token. A single-item list passes the empty check but throws at items[1], after
     * items[0] has already been stored.
     */
    private fun getUserProfile(response: DataResponse<String>): Single<UserResponse> {
        return if (!response.success || response.items.isEmpty()) {
            Single.error(InvalidAuthException(response.message))
        } else {
            // items holds the session token first, then the web token
            preferenceStorage.token = response.items[0]
            preferenceStorage.webToken = response.items[1]
            // Wall-clock milliseconds at the moment the tokens were saved.
            preferenceStorage.tokenUpdateTime = System.currentTimeMillis()

            profileService.getProfile(response.items[0])
        }
    }

    /**
     * Maps each validated form field to the string resource shown when it fails. CURRENT_PASS and
     * PASSWORD share one message, and RESET carries 0 rather than a resource id.
     */
    enum class Validation(val msgId: Int) {
        EMAIL(R.string.validation_email),
        CURRENT_PASS(R.string.validation_password),
        PASSWORD(R.string.validation_password),
        OLD_PASSWORD(R.string.validation_current_password),
        FIRST_NAME(R.string.validation_first_name),
        LAST_NAME(R.string.validation_last_name),
        SECOND_NAME(R.string.validation_second_name),
        CONFIRM_PASS(R.string.validation_pass_not_match),
        PHONE_NUMBER(R.string.validation_phone_number),
        ADDRESS(R.string.validation_address),
        RESET(0)
    }
}
