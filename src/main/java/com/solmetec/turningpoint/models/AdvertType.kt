/*
 * Two advert kinds, each carrying the string value used for it.
 */
package com.solmetec.turningpoint.models

enum class AdvertType(val value: String) {
    BSP("bsp"),
    FREE("free")
}
