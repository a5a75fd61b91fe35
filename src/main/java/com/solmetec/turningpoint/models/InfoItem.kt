/*
 * Plain holder of a title, image, url and call-to-action text, all nullable.
 */
package com.solmetec.turningpoint.models

data class InfoItem(
    val title: String?,
    val image: String?,
    val url: String?,
    val callToActionText: String?
)
