package com.solmetec.turningpoint.network

import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * The message of an HTTP error reply: the body's "message" when it is JSON that has one, else the
 * status line's message.
 */
class ApiErrorResponse(error: HttpException) {

    val message: String = try {
        JsonParser.parseString(error.response()?.errorBody()?.string() ?: "")
            .asJsonObject.get("message").asString
    } catch (e: Exception) {
        error.message()
    }
}
