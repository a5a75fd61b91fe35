/*
 * Wraps an API result with a status code from Status, an optional message and optional data. The
 * primary constructor is private, so callers use the factories. Only success carries data, with
 * the message "success". Error, both loading forms and noMoreItem leave data null and set just the
 * status and message.
 */
package com.solmetec.turningpoint.network

/**
 * Common class used by API responses.
 * @param <T> the type of the response object
 */
class ApiResponseResource<T> private constructor(val status: Int, val message: String?) {
    var data: T? = null

    constructor(status: Int, response: T?, message: String?) : this(status, message) {
        data = response
    }

    companion object {

        fun <T> success(data: T): ApiResponseResource<T> {
            return ApiResponseResource(Status.SUCCESS, data, "success")
        }

        fun <T> error(msg: String): ApiResponseResource<T> {
            return ApiResponseResource<T>(Status.ERROR, msg)
        }

        fun <T> loading(msg: String): ApiResponseResource<T> {
            return ApiResponseResource<T>(Status.LOADING, msg)
        }

        fun <T> loading(): ApiResponseResource<T> {
            return ApiResponseResource<T>(Status.LOADING, "loading")
        }

        fun <T> noMoreItem(): ApiResponseResource<T> {
            return ApiResponseResource<T>(Status.NO_MORE_ITEM, "no more items exist")
        }
    }
}
