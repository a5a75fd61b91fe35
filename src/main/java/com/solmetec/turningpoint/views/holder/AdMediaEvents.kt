package com.solmetec.turningpoint.views.holder

import android.widget.ImageView

import com.solmetec.turningpoint.models.AVItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Callbacks an ad row uses to ask its host to start preview playback and toggle mute.
 */
interface AdMediaEvents{
    fun onAdMediaPlay(avItem: AVItem,playerView: PlayerView,imageView: ImageView)
    fun onAdMediaSwitchMute(isMute:Boolean)
}
