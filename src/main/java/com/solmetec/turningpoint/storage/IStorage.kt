/*
 * Contract for local storage, split into configuration values (user, tokens, Wi-Fi preferences,
 * biometric data, guest mode) and database calls for devotions, media items, playback progress and
 * series. The database members are suspend functions, so they must be called from a coroutine or
 * from another suspend function.
 */
package com.solmetec.turningpoint.storage

import com.solmetec.turningpoint.media.PlaybackProgress
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.user.User

interface IStorage {

    // MARK: - Configuration

    var user: User?

    var token: String?

    /**
     * In milliseconds.
     */
    var tokenUpdateTime: Long?

    var webToken: String?
    var firebaseToken: String?

    fun downloadOverWifiOnly(checked: Boolean)

    fun streamOverWifiOnly(checked: Boolean)

    fun shouldDownloadOverWifi(): Boolean

    fun shouldStreamOnWifiOnly(): Boolean

    fun configureBiometric(data: ByteArray?)

    val biometricData: ByteArray?

    fun saveIv(iv: ByteArray?)

    /**
     * Returns a non-null array even though saveIv accepts null, so the implementation chooses what
     * to return when no IV is stored.
     */
    fun getIV(): ByteArray

    /**
     * Takes the same millisecond value that tokenUpdateTime reports.
     */
    fun setTokenUpdateTime(timeInMilliseconds: Long)

    val guestSessionStatus: Boolean

    fun enableGuestSession(enable: Boolean)

    val isBiometricConfigured: Boolean

    fun removeBiometricData()

    fun removeToken()

    fun removeUser()

    fun clearDatabase()


    // MARK: - Database

    suspend fun allDevotionItems(): Array<DevotionItem>

    /**
     * Null when no row has this id.
     */
    suspend fun getDevotionItemWithId(id: String): DevotionItem?

    suspend fun isDevotionItemDownloaded(devotionItem: DevotionItem): Boolean

    /**
     * save and delete are overloaded for devotions and series, while media items have save only.
     */
    suspend fun save(devotionItem: DevotionItem)

    suspend fun delete(devotionItem: DevotionItem)

    suspend fun allDownloadedMediaItems(): Array<MediaItem>

    suspend fun getMediaItemWithId(id: String): MediaItem?

    suspend fun downloadedMediaItem(mediaItem: MediaItem): MediaItem?

    suspend fun isMediaItemDownloaded(mediaItem: MediaItem): Boolean

    suspend fun save(mediaItem: MediaItem)


    /**
     * Progress rows are scoped by user id, so each read or write covers one user's progress.
     */
    suspend fun fetchAllPlaybackProgress(userId: String): Array<PlaybackProgress>

    suspend fun insertPlaybackProgress(userId: String, mediaId: String, progress: Float)


    suspend fun allSeriesItems(): Array<Series>

    suspend fun allDownloadedSeriesItems(): Array<Series>

    suspend fun allDownloadingSeriesItems(): Array<Series>

    suspend fun getSeriesItemById(id: String): Series?

    suspend fun isSeriesDownloaded(series: Series): Boolean

    suspend fun isSeriesDownloading(series: Series): Boolean

    suspend fun save(series: Series)

    suspend fun delete(series: Series)

}
