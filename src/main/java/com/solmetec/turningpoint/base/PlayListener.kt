/*
 * Lets a caller ask whether a given AVItem is currently playing.
 */
package com.solmetec.turningpoint.base

import com.solmetec.turningpoint.models.AVItem

interface PlayListener {

    fun isPlaying(avItem: AVItem): Boolean
}
