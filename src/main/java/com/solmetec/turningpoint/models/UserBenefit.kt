package com.solmetec.turningpoint.models

/**
 * One entry of the profile's "My Benefits" tab.
 */
data class UserBenefit(
    var title: String? = null,
    var image: String? = null,
    var url: String? = null
)
