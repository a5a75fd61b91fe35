/*
 * Keeps the signed-in user, tokens, Wi-Fi and guest flags and biometric bytes under fixed keys,
 * and reaches media, series, devotions and playback progress through DAOs from suspend functions.
 * Saves first look up the stored row by id and copy its key onto the item; deletes go by id when
 * there is one. Downloaded media is also checked against DownloadHelper, while series download
 * state comes from a column holding a DownloadStatus ordinal.
 */
package com.solmetec.turningpoint.storage

import com.solmetec.turningpoint.features.download.DownloadHelper
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.media.PlaybackProgress
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.user.User
import io.paperdb.Book
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Configuration values are kept in Paper's default book (Paper.init runs in AndroidApp.onCreate).
 * Media, series, devotions and playback progress are kept in Room through AppDatabase.database.
 * Rows are saved and deleted by the item's id, so a save updates the stored row for that id.
 */
class PreferenceStorage : IStorage {

    /**
     * Fetched on every access rather than held, so only use, not construction, has to come after
     * Paper.init.
     */
    private val book: Book
        get() = Paper.book()

    /**
     * Likewise read from AppDatabase.database on each use.
     */
    private val database: AppDatabase
        get() = AppDatabase.database

    // MARK: - Configuration

    override var user: User?
        get() = book.read<User>(USER)
        set(value) = write(USER, value)

    override var token: String?
        get() = book.read<String>(TOKEN)
        set(value) = write(TOKEN, value)

    override var tokenUpdateTime: Long?
        get() = book.read<Long>(TOKEN_UPDATE_TIME)
        set(value) = write(TOKEN_UPDATE_TIME, value)

    override var webToken: String?
        get() = book.read<String>(WEB_TOKEN)
        set(value) = write(WEB_TOKEN, value)

    override var firebaseToken: String?
        get() = book.read<String>(FIREBASE_TOKEN)
        set(value) = write(FIREBASE_TOKEN, value)

    /**
     * Writes the flag directly; false is stored, not removed.
     */
    override fun downloadOverWifiOnly(checked: Boolean) {
        book.write(DOWNLOAD_OVER_WIFI_ONLY, checked)
    }

    override fun streamOverWifiOnly(checked: Boolean) {
        book.write(STREAM_OVER_WIFI_ONLY, checked)
    }

    /**
     * A flag never written reads as false.
     */
    override fun shouldDownloadOverWifi(): Boolean = book.read(DOWNLOAD_OVER_WIFI_ONLY, false)

    override fun shouldStreamOnWifiOnly(): Boolean = book.read(STREAM_OVER_WIFI_ONLY, false)

    override fun configureBiometric(data: ByteArray?) {
        write(BIOMETRIC_DATA, data)
    }

    /**
     * Null when never configured or after removeBiometricData.
     */
    override val biometricData: ByteArray?
        get() = book.read<ByteArray>(BIOMETRIC_DATA)

    override fun saveIv(iv: ByteArray?) {
        write(BIOMETRIC_IV, iv)
    }

    /**
     * Gives an empty array, not null, when no IV is stored.
     */
    override fun getIV(): ByteArray = book.read(BIOMETRIC_IV, ByteArray(0))

    /**
     * Goes through the tokenUpdateTime setter, so the value is written to the book.
     */
    override fun setTokenUpdateTime(timeInMilliseconds: Long) {
        tokenUpdateTime = timeInMilliseconds
    }

    override val guestSessionStatus: Boolean
        get() = book.read(GUEST_SESSION, false)

    override fun enableGuestSession(enable: Boolean) {
        book.write(GUEST_SESSION, enable)
    }

    /**
     * Checks the data only; the IV is not consulted.
     */
    override val isBiometricConfigured: Boolean
        get() = biometricData != null

    override fun removeBiometricData() {
        book.delete(BIOMETRIC_DATA)
        book.delete(BIOMETRIC_IV)
    }

    /**
     * The Firebase token and the user are kept.
     */
    override fun removeToken() {
        book.delete(TOKEN)
        book.delete(WEB_TOKEN)
        book.delete(TOKEN_UPDATE_TIME)
    }

    override fun removeUser() {
        book.delete(USER)
    }

    /**
     * Called on the main thread; Room refuses clearAllTables there, so it runs in the background.
     */
    override fun clearDatabase() {
        // Returns at once; the tables are emptied later on the IO dispatcher, and a failure there
        // does not reach the caller.
        GlobalScope.launch(Dispatchers.IO) {
            database.clearAllTables()
        }
    }

    /**
     * Paper cannot store null, so a null value removes the key.
     */
    private fun write(key: String, value: Any?) {
        if (value == null) book.delete(key) else book.write(key, value)
    }

    // MARK: - Database

    override suspend fun allDevotionItems(): Array<DevotionItem> = database.devotionItemDao().getAll()

    override suspend fun getDevotionItemWithId(id: String): DevotionItem? = database.devotionItemDao().getWithId(id)

    /**
     * An item without id counts as not downloaded; otherwise any stored row with its id counts.
     */
    override suspend fun isDevotionItemDownloaded(devotionItem: DevotionItem): Boolean {
        val id = devotionItem.id ?: return false
        return getDevotionItemWithId(id) != null
    }

    override suspend fun save(devotionItem: DevotionItem) {
        val dao = database.devotionItemDao()
        // Copies the stored row's key onto the item, so the insert carries the existing primary
        // key; with no id or no stored row the item's key is left as it was. The caller's object
        // is changed.
        devotionItem.id?.let { dao.getWithId(it) }?.let { devotionItem.key = it.key }
        dao.insert(devotionItem)
    }

    override suspend fun delete(devotionItem: DevotionItem) {
        val dao = database.devotionItemDao()
        // Deletes by id; only an item whose id is null is deleted as an entity.
        devotionItem.id?.let { dao.delete(it) } ?: dao.delete(devotionItem)
    }

    /**
     * Items still queued in DownloadHelper already carry a path but are not finished yet.
     */
    override suspend fun allDownloadedMediaItems(): Array<MediaItem> = withContext(Dispatchers.IO) {
        database.mediaItemDao().allDownloadedMediaItems()
    }.filter { !DownloadHelper.isDownloading(it) }.toTypedArray()

    override suspend fun getMediaItemWithId(id: String): MediaItem? = withContext(Dispatchers.IO) {
        database.mediaItemDao().getWithId(id)
    }

    /**
     * Example: an item still queued in DownloadHelper gives null even if its row exists, and so
     * does an item without id, both without a database read.
     */
    override suspend fun downloadedMediaItem(mediaItem: MediaItem): MediaItem? {
        val id = mediaItem.id ?: return null
        if (DownloadHelper.isDownloading(mediaItem)) return null
        return withContext(Dispatchers.IO) {
            database.mediaItemDao().getDownloadedMedia(id)
        }
    }

    /**
     * Unlike downloadedMediaItem, this does not ask DownloadHelper, so it depends only on the
     * stored row.
     */
    override suspend fun isMediaItemDownloaded(mediaItem: MediaItem): Boolean {
        val id = mediaItem.id ?: return false
        return withContext(Dispatchers.IO) {
            database.mediaItemDao().getDownloadedMedia(id) != null
        }
    }

    override suspend fun save(mediaItem: MediaItem) = withContext(Dispatchers.IO) {
        val dao = database.mediaItemDao()
        // Same key copying as the devotion save, run on the IO dispatcher.
        mediaItem.id?.let { dao.getWithId(it) }?.let { mediaItem.key = it.key }
        dao.insert(mediaItem)
    }

    override suspend fun fetchAllPlaybackProgress(userId: String): Array<PlaybackProgress> = withContext(Dispatchers.IO) {
        database.playbackProgressDao().getAll(userId)
    }

    override suspend fun insertPlaybackProgress(userId: String, mediaId: String, progress: Float) = withContext(Dispatchers.IO) {
        val dao = database.playbackProgressDao()
        // Reuses the key of the first stored row for this user and media, or null, which lets
        // SQLite assign a new key. Example: saving 0.25 and later 0.6 for one pair sends the
        // second insert with the first row's key.
        val key = dao.getBy(userId, mediaId).firstOrNull()?.key
        dao.insert(PlaybackProgress(key, userId, mediaId, progress))
    }

    override suspend fun allSeriesItems(): Array<Series> = database.seriesItemDao().getAll()

    /**
     * Rows are matched on a DownloadStatus ordinal, so reordering that enum changes which stored
     * series match; STARTED below selects those still downloading.
     */
    override suspend fun allDownloadedSeriesItems(): Array<Series> =
            database.seriesItemDao().allDownloadedSeriesItems(DownloadStatus.COMPLETED.ordinal)

    override suspend fun allDownloadingSeriesItems(): Array<Series> =
            database.seriesItemDao().allDownloadedSeriesItems(DownloadStatus.STARTED.ordinal)

    override suspend fun getSeriesItemById(id: String): Series? = database.seriesItemDao().getWithId(id)

    override suspend fun isSeriesDownloaded(series: Series): Boolean {
        val id = series.id ?: return false
        // Example: a series stored with the STARTED ordinal makes this false and
        // isSeriesDownloading true.
        return database.seriesItemDao().getWithIdAndStatus(id, DownloadStatus.COMPLETED.ordinal) != null
    }

    override suspend fun isSeriesDownloading(series: Series): Boolean {
        val id = series.id ?: return false
        return database.seriesItemDao().getWithIdAndStatus(id, DownloadStatus.STARTED.ordinal) != null
    }

    override suspend fun save(series: Series) {
        val dao = database.seriesItemDao()
        // Same key copying as the devotion save.
        series.id?.let { dao.getWithId(it) }?.let { series.key = it.key }
        dao.insert(series)
    }

    override suspend fun delete(series: Series) {
        val dao = database.seriesItemDao()
        series.id?.let { dao.delete(it) } ?: dao.delete(series)
    }

    /**
     * Key names in the Paper book; changing one leaves values stored under the old name unread.
     */
    companion object {
        private const val USER = "user"
        private const val TOKEN = "token"
        private const val TOKEN_UPDATE_TIME = "token_update_time"
        private const val WEB_TOKEN = "web_token"
        private const val FIREBASE_TOKEN = "firebase_token"
        private const val DOWNLOAD_OVER_WIFI_ONLY = "download_over_wifi_only"
        private const val STREAM_OVER_WIFI_ONLY = "stream_over_wifi_only"
        private const val BIOMETRIC_DATA = "biometric_data"
        private const val BIOMETRIC_IV = "biometric_iv"
        private const val GUEST_SESSION = "guest_session"
    }
}
