/*
 * Two custom URL scheme names, each entry holding its string.
 */
package com.solmetec.turningpoint.features.common

enum class URLScheme(val value: String) {
    PRODUCTION("turningpoint"),
    BETA("turningpointbeta"),
}
