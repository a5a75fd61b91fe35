/*
 * Holds a request's endpoint, HTTP status code, response text and success flag, compared by value.
 */
package com.solmetec.turningpoint.models

data class Scripture(
    val endpoint: String,
    val httpcode: Int,
    val response: String,
    val success: Boolean
)
