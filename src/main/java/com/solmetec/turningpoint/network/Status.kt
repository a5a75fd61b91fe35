/*
 * Integer codes stored in ApiResponseResource.status; ERROR is zero.
 */
package com.solmetec.turningpoint.network

object Status {
    const val SUCCESS = 1
    const val ERROR = 0
    const val LOADING = 2
    const val NO_MORE_ITEM = 3
}
