package com.solmetec.turningpoint.network

/**
 * Arguments are inserted as-is without URL encoding, so callers must pass values already safe for
 * a URL.
 */
object ShareLinkHelper {

    fun productLink(string: String): String {
        return "https://www.ministry.example/store/product/$string"
    }

    fun radioPlayerLink(string: String): String{
        return "https://www.ministry.example/radio/player?id=$string"
    }

    fun televisionPlayerLink(string: String, mediaClass: String): String{
        return "https://www.ministry.example/mobileapp/video?video-id=$string&media-class=$mediaClass"
    }

    fun articleLink(string: String): String{
        return "https://www.ministry.example/articles/$string"
    }
}
