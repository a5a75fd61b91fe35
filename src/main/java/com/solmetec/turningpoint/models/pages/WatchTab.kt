/*
 * Model for one watch tab, holding typed sections in a map keyed by SectionTitle. Each entry's
 * element type is assumed through unchecked generic casts. The public broadcast getters read a
 * section through a private getter, keep only valid items, and collapse an empty result to null.
 */
package com.solmetec.turningpoint.models.pages

import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.SectionMeta

class WatchTab : SectionMeta() {

    var sections: HashMap<SectionTitle, Any> = HashMap()

    enum class SectionTitle (val title: String) {
        FEATURED_BROADCASTS("Featured Broadcasts"),
        ADVERT("Advert"),
        CURRENT_BROADCASTS("Current Broadcasts"),
        BROADCAST_SCHEDULE("Broadcast Schedule");
    }

    enum class TabTitle (val title: String) {
        CURRENT("Current"),
        SCHEDULE("Schedule");
    }

    /**
     * Null comes back for a missing section, a null items list, or items that all fail isValid.
     * The result is otherwise a non-empty list.
     */
    fun getCurrentFeaturedBroadcastItems() = getCurrentFeaturedBroadcastsSection()?.items
        ?.filter { it.isValid }
        ?.ifEmpty { null }

    fun getCurrentBroadcastItems() = getCurrentBroadcastsSection()?.items
        ?.filter { it.isValid }
        ?.ifEmpty { null }

    fun getScheduledBroadcastItems() = getScheduleBroadcastsSection()?.items
        ?.filter { it.isValid }
        ?.ifEmpty { null }

    /**
     * Null when no ADVERT entry exists; the element type is not verified at runtime.
     */
    fun getAdvert() = sections[SectionTitle.ADVERT] as ItemsSection<Advert>?

    private fun getCurrentFeaturedBroadcastsSection() = sections[SectionTitle.FEATURED_BROADCASTS] as ItemsSection<AVItem>?

    private fun getCurrentBroadcastsSection() = sections[SectionTitle.CURRENT_BROADCASTS] as ItemsSection<AVItem>?

    private fun getScheduleBroadcastsSection() = sections[SectionTitle.BROADCAST_SCHEDULE] as ItemsSection<AVItem>?

}
