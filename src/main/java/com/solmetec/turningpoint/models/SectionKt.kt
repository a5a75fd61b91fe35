/*
 * Adds a check that a Section's title is exactly "Current Devotionals".
 */
@file:JvmName("SectionKt")

package com.solmetec.turningpoint.models

fun Section.isReadDevotional(): Boolean {
    return title.equals("Current Devotionals")
}
