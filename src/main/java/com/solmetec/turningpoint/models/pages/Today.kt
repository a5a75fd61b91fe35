/*
 * Page model for the today screen. Its sections arrive keyed by plain title strings and are looked
 * up through SectionTitle.title. Each featured getter reads the single TODAY entry through a
 * private getter, which rejects a section whose bspOnly is nonzero. The getter then casts the
 * section's first item. Only the getter whose type matches that item's runtime class returns a
 * value; the others return null.
 */
package com.solmetec.turningpoint.models.pages

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.PageResponse

class Today : PageResponse() {

    /**
     * Insertion order is kept. Keys are raw strings, so titles with no SectionTitle constant can
     * still be stored.
     */
    var sections: LinkedHashMap<String, Any> = LinkedHashMap()
    var takeover: String = ""

    enum class SectionTitle(val title: String) {
        TODAY("Today"),
        ON_RADIO("On Radio"),
        ON_TV("On TV"),
        ADVERT("Advert"),
        READ("Read"),
        CURRENT_SERIES("Current Series"),
        ARTICLES("Articles"),
        INFO_BLOCK("Info Block");

        companion object {
            /**
             * fromString looks up a constant by its title and returns null for any string with no
             * matching constant.
             */
            private val map = values().associateBy(SectionTitle::title)
            fun fromString(type: String) = map[type]
        }

    }

    fun getFeaturedArticle(): ArticleItem? = getTodayArticleSection()
        ?.run {
            if (items.isEmpty()) return null
            // The generic casts in the private getters are unchecked, so the real type test
            // happens here. A first item of another class raises ClassCastException, which is
            // caught and turned into null. An isBspOnly of null or false both pass.
            return try {
                // only the top item is used, and only if it's valid and not BSP-only
                (items.first() as ArticleItem).takeIf {
                    it.isValid() && it.isBspOnly != true
                }
            } catch (cce: ClassCastException) {
                null
            }
        }

    fun getFeaturedDevotional(): DevotionItem? = getTodayDevotionalSection()
        ?.run {
            if (items.isEmpty()) return null
            return try {
                // only the top item is used, and only if it's valid and not BSP-only
                (items.first() as DevotionItem).takeIf {
                    it.isValid() && it.isBspOnly != true
                }
            } catch (cce: ClassCastException) {
                null
            }
        }

    fun getFeaturedMedia(): AVItem? = getTodayMediaSection()
        ?.run {
            if (items.isEmpty()) return null
            return try {
                // only the top item is used, and only if it's valid and not BSP-only
                (items.first() as AVItem).takeIf {
                    it.isValid && it.isBspOnly != true
                }
            } catch (cce: ClassCastException) {
                null
            }
        }

    fun getFeaturedAdItem(): AdItem? = getTodayAdItem()
        ?.run {
            if (items.isEmpty()) return null
            return try {
                val item = items.first() as AdItem
                // Ad items are only checked for isBspOnly being true, never for validity.
                if (item.isBspOnly == true) null else item
            } catch (cce: ClassCastException) {
                null
            }
        }

    /**
     * The return inside let leaves the whole function, so bspOnly 1 gives null while bspOnly 0
     * yields the section.
     */
    private fun getTodayArticleSection(): ItemsSection<ArticleItem>? = (sections[SectionTitle.TODAY.title] as? ItemsSection<ArticleItem>)
        ?.let { section ->
            if (section.bspOnly != 0) return null
            section
        }

    private fun getTodayDevotionalSection(): ItemsSection<DevotionItem>? = sections[SectionTitle.TODAY.title]
        ?.let {
            (it as? ItemsSection<DevotionItem>)
                ?.let { section ->
                    if (section.bspOnly != 0) return null
                    section
                }
        }

    private fun getTodayMediaSection(): ItemsSection<AVItem>? = (sections[SectionTitle.TODAY.title] as? ItemsSection<AVItem>)
        ?.let { section ->
            if (section.bspOnly != 0) return null
            section
        }

    private fun getTodayAdItem(): ItemsSection<AdItem>? = (sections[SectionTitle.TODAY.title] as? ItemsSection<AdItem>)
        ?.let { section ->
            if (section.bspOnly != 0) return null
            section
        }

}
