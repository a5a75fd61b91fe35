/*
 * Comparator that orders pairs keyed by section-title strings by the declaration order of the
 * matching Today.SectionTitle constant.
 */
package com.solmetec.turningpoint.utilities

import com.solmetec.turningpoint.models.pages.Today
import java.util.Comparator

class TodaySectionComparator: Comparator<Pair<String, *>> {

    override fun compare(left: Pair<String, *>?, right: Pair<String, *>?): Int {
        if (left != null && right != null) {
            val leftOrdinal = Today.SectionTitle.fromString(left.first)?.ordinal
            val rightOrdinal = Today.SectionTitle.fromString(right.first)?.ordinal

            if (leftOrdinal != null && rightOrdinal != null) {
                return leftOrdinal.compareTo(rightOrdinal)
            }
        }

        // A null pair, or a title that fromString does not match, compares as equal to any other
        // pair.
        return 0
    }
}
