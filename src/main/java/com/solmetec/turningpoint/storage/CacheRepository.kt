/*
 * Process-wide advert cache that keeps the ten most recently used entries.
 */
package com.solmetec.turningpoint.storage

import android.util.LruCache

import com.solmetec.turningpoint.models.AdItem

object CacheRepository {

    val advertCache: LruCache<String, AdItem> = LruCache(10)

}
