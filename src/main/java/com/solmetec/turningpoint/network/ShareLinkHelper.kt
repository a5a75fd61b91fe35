/*
 * Builds share URLs by inserting the given path, id or class into fixed templates. Values are
 * interpolated as given with no encoding, so callers must pass text already valid in that path or
 * query position.
 */
package com.solmetec.turningpoint.network

object ShareLinkHelper {

    fun productLink(productPath: String): String {
        return "https://www.ministry.example/store/product/$productPath"
    }

    fun radioPlayerLink(mediaId: String): String{
        return "https://www.ministry.example/radio/player?id=$mediaId"
    }

    fun televisionPlayerLink(mediaId: String, mediaClass: String): String{
        return "https://www.ministry.example/mobileapp/video?video-id=$mediaId&media-class=$mediaClass"
    }

    fun articleLink(articlePath: String): String{
        return "https://www.ministry.example/articles/$articlePath"
    }
}
