/*
 * Moves a file by copying it over the destination, then deleting it.
 */
package com.solmetec.turningpoint.extensions

import java.io.File

fun File.moveTo(destination: File) {
    copyTo(destination, true)
    delete()
}
