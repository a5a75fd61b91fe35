/*
 * Holds one page of search results as a limit, an offset and a MediaItem list, which is empty by
 * default.
 */
package com.solmetec.turningpoint.models

class SearchResponse(
    val limit: Int = 0,
    val offset: Int = 0,
    val items: ArrayList<MediaItem> = ArrayList<MediaItem>()
) : PageResponse()
