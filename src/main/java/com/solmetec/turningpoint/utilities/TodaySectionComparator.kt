package com.solmetec.turningpoint.utilities

import com.solmetec.turningpoint.models.pages.Today
import java.util.Comparator

class TodaySectionComparator: Comparator<Pair<String, *>> {

    /**
     * Orders pairs by SectionTitle declaration order; null pairs or titles fromString cannot match
     * compare as equal.
     */
    override fun compare(o1: Pair<String, *>?, o2: Pair<String, *>?): Int {
        if (o1 != null && o2 != null) {
            val ordinal1 = Today.SectionTitle.fromString(o1.first)?.ordinal
            val ordinal2 = Today.SectionTitle.fromString(o2.first)?.ordinal

            if (ordinal1 != null && ordinal2 != null) {
                return ordinal1.compareTo(ordinal2)
            }
        }

        return 0
    }
}
