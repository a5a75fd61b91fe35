/*
 * Page model for the listen screen; its sections map is keyed by SectionTitle, and the tab getters
 * pick tabs out of the LISTEN_TABS section by title.
 */
package com.solmetec.turningpoint.models.pages

import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.PageResponse

class Listen : PageResponse() {

    var sections: HashMap<SectionTitle, Any> = HashMap()

    enum class SectionTitle (val title: String) {
        FEATURED("Featured"),
        LISTEN_TABS("Listen Tabs"),
        SERIES("Series");
    }

    fun getTabs() = sections[SectionTitle.LISTEN_TABS] as ItemsSection<ListenTab>

    /**
     * first with a predicate throws NoSuchElementException when no tab title matches; the safe
     * calls only cover a null section or a null items list.
     */
    fun getCurrentTab() = getTabs()?.items?.first {
        it.title == ListenTab.TabTitle.CURRENT.title
    }

    fun getScheduleTab() = getTabs()?.items?.first {
        it.title == ListenTab.TabTitle.SCHEDULE.title
    }
}
