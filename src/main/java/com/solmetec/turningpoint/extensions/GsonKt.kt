/*
 * Builds one shared Gson, held in a top-level property, that hands each listed model class and
 * Date to its own deserializer instead of Gson's default reflective field mapping. The instance is
 * created once, when this file's top-level properties are first initialized, and is only read
 * after that. A Gson built this way does not change after create(), so it can be shared between
 * threads.
 */
package com.solmetec.turningpoint.extensions

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.Devotional
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.SearchResponse
import com.solmetec.turningpoint.models.Section
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.models.Transaction
import com.solmetec.turningpoint.models.TransactionItem
import com.solmetec.turningpoint.models.pages.Listen
import com.solmetec.turningpoint.models.pages.ListenTab
import com.solmetec.turningpoint.models.pages.Read
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.models.pages.Watch
import com.solmetec.turningpoint.models.pages.WatchTab
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.deserializer.AVItemDeserializer
import com.solmetec.turningpoint.network.deserializer.AdItemDeserializer
import com.solmetec.turningpoint.network.deserializer.ArticleItemDeserializer
import com.solmetec.turningpoint.network.deserializer.DateDeserializer
import com.solmetec.turningpoint.network.deserializer.DevotionItemDeserializer
import com.solmetec.turningpoint.network.deserializer.DevotionalDeserializer
import com.solmetec.turningpoint.network.deserializer.ListenDeserializer
import com.solmetec.turningpoint.network.deserializer.ListenTabDeserializer
import com.solmetec.turningpoint.network.deserializer.MediaDeserializer
import com.solmetec.turningpoint.network.deserializer.ReadDeserializer
import com.solmetec.turningpoint.network.deserializer.ReadTabDeserializer
import com.solmetec.turningpoint.network.deserializer.SearchDeserializer
import com.solmetec.turningpoint.network.deserializer.SectionDeserializer
import com.solmetec.turningpoint.network.deserializer.SeriesDeserializer
import com.solmetec.turningpoint.network.deserializer.SeriesItemDeserializer
import com.solmetec.turningpoint.network.deserializer.TodayDeserializer
import com.solmetec.turningpoint.network.deserializer.TransactionDeserializer
import com.solmetec.turningpoint.network.deserializer.TransactionItemDeserializer
import com.solmetec.turningpoint.network.deserializer.WatchDeserializer
import com.solmetec.turningpoint.network.deserializer.WatchTabDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

/**
 * registerTypeAdapter matches only the exact declared type, so a subclass of a listed model falls
 * back to reflective parsing unless it is registered too. When Gson meets a top-level value or a
 * nested field of a listed type, it passes that JSON element to the matching adapter. Registering
 * Date here means every Date field in these models goes through DateDeserializer. The order of the
 * calls does not matter because each type appears only once. If the same class is registered
 * twice, the later adapter replaces the earlier one.
 */
val globalGson: Gson = GsonBuilder()
    .registerTypeAdapter(AdItem::class.java,     AdItemDeserializer())
    .registerTypeAdapter(ArticleItem::class.java, ArticleItemDeserializer())
    .registerTypeAdapter(AVItem::class.java, AVItemDeserializer())
    .registerTypeAdapter(Date::class.java, DateDeserializer())
    .registerTypeAdapter(Listen::class.java, ListenDeserializer())
    .registerTypeAdapter(ListenTab::class.java, ListenTabDeserializer())
    .registerTypeAdapter(MediaItem::class.java, MediaDeserializer())
    .registerTypeAdapter(Read::class.java, ReadDeserializer())
    .registerTypeAdapter(ReadTab::class.java, ReadTabDeserializer())
    .registerTypeAdapter(Section::class.java, SectionDeserializer())
    .registerTypeAdapter(Today::class.java, TodayDeserializer())
    .registerTypeAdapter(UserResponse::class.java, UserResponse())
    .registerTypeAdapter(Watch::class.java, WatchDeserializer())
    .registerTypeAdapter(WatchTab::class.java, WatchTabDeserializer())
    .registerTypeAdapter(SearchResponse::class.java, SearchDeserializer())
    .registerTypeAdapter(DevotionItem::class.java, DevotionItemDeserializer())
    .registerTypeAdapter(Devotional::class.java, DevotionalDeserializer())
    .registerTypeAdapter(SeriesItem::class.java, SeriesItemDeserializer())
    .registerTypeAdapter(Series::class.java, SeriesDeserializer())
    .registerTypeAdapter(Transaction::class.java, TransactionDeserializer())
    .registerTypeAdapter(TransactionItem::class.java, TransactionItemDeserializer())
    .create()
