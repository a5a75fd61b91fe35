/*
 * Loads what a deep link points to (a series, a devotion, or an article or news item) and returns
 * each as LiveData that is filled in later. Each fetch subscribes its network Single on the IO
 * scheduler and delivers on the main thread. Each subscription is added to compositeDisposable,
 * which the caller must clear to stop pending work. Untyped response items become model objects
 * through the toObject extension.
 */
package com.solmetec.turningpoint.features.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.network.rest.ReadService
import com.solmetec.turningpoint.network.rest.SeriesService
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.Objects
import javax.inject.Inject
import timber.log.Timber

class DeepLinkViewModel @Inject constructor(
        private val seriesService: SeriesService,
        private val readService: ReadService
) {

    private val schedulersTransformer: SingleTransformer<Objects, Objects> = SingleTransformer {
        it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the one shared transformer cast to the caller's type. The cast holds at runtime
     * because subscribeOn and observeOn leave the elements unchanged and generic types are erased.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> applySchedulers(): SingleTransformer<T, T> {
        return schedulersTransformer as SingleTransformer<T, T>
    }

    /**
     * Holds every subscription started here. Nothing in this class disposes it, so the owner must
     * clear it when it is done.
     */
    val compositeDisposable = CompositeDisposable()


    fun getSeriesDetail(seriesId: Int, seriesType: SeriesType): LiveData<Series> {
        val series = MutableLiveData<Series>()
        // TV_SERIES fetches a watch series and any other type fetches a listen series, both with
        // 100 as the second argument.
        compositeDisposable.add((if (seriesType == SeriesType.TV_SERIES) seriesService.fetchWatchSeries(seriesId, 100)
        else seriesService.fetchListenSeries(seriesId, 100))
            .compose(applySchedulers())
            .subscribe({
                // Only the first item is posted. An unsuccessful response leaves the LiveData
                // without a value, and stream errors are only logged.
                if (it.success) {
                    series.postValue(it.items[0])
                }
            }, { e ->
                Timber.d(e)
            }))

        // Returned at once, before the request finishes; observers get the series when it is
        // posted.
        return series
    }

    fun getDevotion(id: Int): LiveData<DevotionItem> {
        val devotion = MutableLiveData<DevotionItem>()

        compositeDisposable.add(readService.getDevotional(id)
            .compose(applySchedulers())
            .subscribe({ response ->
                if (response.success) {
                    // Untyped items are parsed by Gson into LinkedTreeMap, so the first item is
                    // converted into DevotionItem.
                    val itemSection = response.items[0]
                    // A conversion failure is caught and printed, so a malformed item leaves the
                    // LiveData empty.
                    try {
                        //Convert the first Item to the generic Type T
                        val devo = itemSection.items[0].toObject<DevotionItem>(object : TypeToken<DevotionItem>() {}.type)
                        devotion.postValue(devo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }, { e ->
                Timber.d(e)
            }))

        return devotion
    }

    fun getArticle(id: Int, host: String): LiveData<ArticleItem> {
        val article = MutableLiveData<ArticleItem>()

        // A host equal to "article" fetches an article; every other host, "news" included, fetches
        // news.
        compositeDisposable.add(
            (if (host == URLSchemeRoute.ARTICLE.value) readService.getArticle(id) else readService.getNews(id))
                .compose(applySchedulers())
                .subscribe({ response ->
                    if (response.success) {
                        // Reads the first section and its first item, the same shape getDevotion
                        // reads.
                        val itemSection = response.items[0]
                        //Convert the first Item to the generic Type T
                        val item = itemSection.items[0].toObject<ArticleItem>(object : TypeToken<ArticleItem>() {}.type)
                        article.postValue(item)
                    }

                }, { e ->
                    Timber.d(e)
                }))

        return article
    }
}

/**
 * Round-trips the map through JSON: a default Gson writes it out, then globalGson parses it into
 * the given type, so globalGson's settings decide the field mapping. The Type is passed in because
 * T is erased at runtime.
 */
fun <T> LinkedTreeMap<String, Any>.toObject(type: Type): T {
    val gson = GsonBuilder().create()
    return globalGson.fromJson(gson.toJson(this), type)
}
