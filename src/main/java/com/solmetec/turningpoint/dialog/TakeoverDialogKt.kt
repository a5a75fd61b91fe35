@file:JvmName("TakeoverDialogKt")

package com.solmetec.turningpoint.dialog

/**
 * Header carrying Installation.id on the takeover page's requests (its first load and each in-app link).
 */
const val REQUEST_HEADER_DEVICE_ID = "Android-Device-ID"
