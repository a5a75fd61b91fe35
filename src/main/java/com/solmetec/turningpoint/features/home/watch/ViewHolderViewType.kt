/*
 * Lists the row kinds; adapters use each constant's ordinal as the RecyclerView view type.
 */
package com.solmetec.turningpoint.features.home.watch

enum class ViewHolderViewType {

    TITLE,
    AV_FEATURE_ITEM,
    AV_ITEM,
    AD
}
