/*
 * Reading-tab model keeping sections in an untyped list, so SectionTitle is not used as a map key
 * here.
 */
package com.solmetec.turningpoint.models.pages

import com.solmetec.turningpoint.models.SectionMeta

class ReadTab : SectionMeta() {

    var sections: ArrayList<Any> = ArrayList()

    enum class SectionTitle (val title: String) {
        CURRENT_ARTICLES("Current Articles"),
        CURRENT_DEVOTIONALS("Current Devotionals"),
        CURRENT_NEWS("Current News");
    }

}
