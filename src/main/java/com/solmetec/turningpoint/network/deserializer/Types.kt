/*
 * Holds shared reflection Type values for Gson. Each one is taken from an anonymous TypeToken
 * subclass, which keeps generic arguments that erasure would otherwise drop. The deserializers
 * pass these to globalGson.fromJson, so the items of an ItemsSection or list are built as the
 * named model class and not as generic maps.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.models.Article
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.TransactionItem
import com.solmetec.turningpoint.models.UserBenefit
import com.solmetec.turningpoint.models.pages.ListenTab
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.models.pages.WatchTab
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

val itemsSectionMediaItemType : Type = object : TypeToken<ItemsSection<MediaItem>>(){}.type

val itemsSectionListenTabType : Type = object : TypeToken<ItemsSection<ListenTab>>(){}.type

val itemsSectionSeriesType : Type = object : TypeToken<ItemsSection<Series>>(){}.type

/**
 * WatchTabDeserializer uses this for the advert section. It pairs ItemsSection with Advert, not
 * AdItem.
 */
val itemsSectionAdvertType : Type = object : TypeToken<ItemsSection<Advert>>(){}.type

val itemsSectionAdItemType : Type = object : TypeToken<ItemsSection<AdItem>>(){}.type

val itemsSectionReadTabType : Type = object : TypeToken<ItemsSection<ReadTab>>(){}.type

/**
 * These three are declared var, not val, so any code can reassign them. Readers get whatever value
 * is current when they run.
 */
var arrayListArticleItemType : Type = object : TypeToken<ArrayList<ArticleItem>>(){}.type

var arrayListDevotionItemType : Type = object : TypeToken<ArrayList<DevotionItem>>(){}.type

var arrayListUserBenefitType : Type = object : TypeToken<ArrayList<UserBenefit>>(){}.type

val itemsSectionDevotionalType : Type = object : TypeToken<ItemsSection<DevotionItem>>(){}.type

val itemsSectionArticleType : Type = object : TypeToken<ItemsSection<Article>>(){}.type

val itemsSectionArticleItemType : Type = object : TypeToken<ItemsSection<ArticleItem>>(){}.type

val itemsSectionWatchTabType : Type = object : TypeToken<ItemsSection<WatchTab>>(){}.type

/**
 * WatchDeserializer uses this for its featured section, and WatchTabDeserializer uses it for all
 * three broadcast sections.
 */
val itemsSectionAVItemType : Type = object : TypeToken<ItemsSection<AVItem>>(){}.type

val itemsListAVItemType: Type = object : TypeToken<ArrayList<AVItem>>() {}.type

/**
 * Both the list and its elements are nullable, so a JSON null inside transaction_items becomes a
 * null entry in the list.
 */
val itemsTransactionItemItemType : Type = object : TypeToken<List<TransactionItem?>?>(){}.type
