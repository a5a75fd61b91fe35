/*
 * Gives one callback per kind of item on the Today screen, so a host can react to each card type
 * separately.
 */
package com.solmetec.turningpoint.features.home.today

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.Series

interface TodayItemClickListener {
    fun onArticleItemClicked(article: ArticleItem)
    fun onDevotionalItemClicked(devotional: DevotionItem)
    fun onSeriesItemClicked(series: Series)
    /**
     * Radio and TV both deliver an AVItem, so the method called tells the host which section was
     * tapped.
     */
    fun onRadioItemClicked(avItem: AVItem)
    fun onTvItemClicked(avItem: AVItem)
    fun onAdItemClicked(advert: AdItem)
}
