/*
 * Read-screen page model whose sections map is keyed by SectionTitle; it defines no accessors.
 */
package com.solmetec.turningpoint.models.pages

import com.solmetec.turningpoint.models.PageResponse

class Read : PageResponse() {

    var sections: HashMap<SectionTitle, Any> = HashMap()

    enum class SectionTitle (val title: String) {
        FEATURED("Featured"),
        READ_TABS("Reading Tabs"),
        SERIES("Series");
    }

}
