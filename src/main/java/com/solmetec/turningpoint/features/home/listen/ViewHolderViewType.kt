/*
 * Labels three row kinds for a listen list's view holders.
 */
package com.solmetec.turningpoint.features.home.listen

enum class ViewHolderViewType {
    TITLE, AV_ITEM, AD
}
