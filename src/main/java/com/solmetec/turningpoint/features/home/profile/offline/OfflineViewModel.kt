/*
 * Loads offline content from an IStorage in one viewModelScope coroutine and publishes it through
 * four LiveData fields. The downloaded media array is read once and split by type into watch and
 * listen arrays, then devotion and series items are fetched in turn. A field is posted only when
 * its result is non-empty, so an empty category keeps the field's previous value, or null if it
 * was never set.
 */
package com.solmetec.turningpoint.features.home.profile.offline

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.storage.IStorage

import javax.inject.Inject

import kotlinx.coroutines.launch

class OfflineViewModel @Inject constructor(): BaseViewModel() {
    val watchItems = MutableLiveData<Array<MediaItem>>()
    val listenItems = MutableLiveData<Array<MediaItem>>()
    val readItems = MutableLiveData<Array<DevotionItem>>()
    val seriesItems = MutableLiveData<Array<Series>>()

    fun loadItems(storage: IStorage) {
        viewModelScope.launch {
            // Both media filters share this one array, so storage is queried once for watch and
            // listen together.
            val allDownloadedMediaItems = storage.allDownloadedMediaItems()
            loadWatchDownloadedItems(allDownloadedMediaItems)
            loadListenItems(allDownloadedMediaItems)
            loadReadItems(storage)
            loadSeriesItems(storage)
        }
    }

    /**
     * Keeps only items whose type is non-null and has isVideo true; for example, three downloads
     * with one video post a one-element array, and zero videos post nothing.
     */
    private fun loadWatchDownloadedItems(allDownloadedMediaItems: Array<MediaItem>) {
        mutableListOf<MediaItem>().apply {
            allDownloadedMediaItems.filter {
                it.type?.isVideo == true
            }.forEach {
                this.add(it)
            }
        }.run {
            if (isNotEmpty()) {
                watchItems.postValue(this.toTypedArray())
            }
        }
    }

    /**
     * Same steps as the watch filter but keyed on isAudio, so an item whose type reports both
     * flags lands in both arrays.
     */
    private fun loadListenItems(allDownloadedMediaItems: Array<MediaItem>) {
        mutableListOf<MediaItem>().apply {
            allDownloadedMediaItems.filter {
                it.type?.isAudio == true
            }.forEach {
                this.add(it)
            }
        }.run {
            if (isNotEmpty()) {
                listenItems.postValue(this.toTypedArray())
            }
        }
    }

    /**
     * Posts the array from storage as returned, with no filtering.
     */
    private suspend fun loadReadItems(storage: IStorage) {
        storage.allDevotionItems().apply {
            if (isNotEmpty()) {
                readItems.postValue(this)
            }
        }
    }

    private suspend fun loadSeriesItems(storage: IStorage) {
        storage.allSeriesItems().apply {
            if (isNotEmpty()) {
                seriesItems.postValue(this)
            }
        }
    }
}
