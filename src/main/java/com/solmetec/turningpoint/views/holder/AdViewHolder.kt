/*
 * Binds one ad card and chooses between an inline video preview and a static image based on the
 * ad's media type. Views are looked up lazily, once per holder, and reused across binds. Video and
 * broadcast ads pass playback to the optional AdMediaEvents listener along with the player and
 * image views. All other types load the ad's image directly.
 */
package com.solmetec.turningpoint.views.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.card.MaterialCardView
import com.solmetec.turningpoint.R

/**
 * view holder for an ad
 */
class AdViewHolder(view: View, private val mediaEvents: AdMediaEvents? = null) : RecyclerView.ViewHolder(view) {
    private val mCardView by lazy{
        itemView.findViewById<MaterialCardView>(R.id.adCardView)
    }
    private val mAdImageView by lazy{
        itemView.findViewById<ImageView>(R.id.adImageView)
    }
    private val mAdPreviewPlayerView by lazy{
        itemView.findViewById<PlayerView>(com.solmetec.turningpoint.R.id.adPreviewPlayerView)
    }
    private val mMuteSwitch by lazy{
        itemView.findViewById<CheckBox>(R.id.cbMute)
    }



    fun bind(adItem: AdItem) {
        // card view is always visible
        mCardView.visibility = View.VISIBLE

        // A null obj or type falls to the else branch, so the ad is shown as an image.
        when (adItem.obj?.type) {
            MediaType.Video.title, MediaType.TvBroadcast.title -> {
                mAdPreviewPlayerView.visibility = View.VISIBLE
                mMuteSwitch.visibility = View.VISIBLE
                // Reports the inverse of the checkbox state, so a checked box sends isMute false.
                mMuteSwitch.setOnCheckedChangeListener { _, isChecked ->
                    mediaEvents?.onAdMediaSwitchMute(!isChecked)
                }

                // If the listener is null, playback is never started, although the preview and
                // mute switch are still shown.
                adItem.obj?.toAVItem()?.apply {
                    mediaEvents?.onAdMediaPlay(this,mAdPreviewPlayerView,mAdImageView)
                }
            }
            else -> {
                mAdPreviewPlayerView.visibility = View.GONE
                mMuteSwitch.visibility = View.GONE
                mAdImageView.visibility = View.VISIBLE
                mAdImageView.loadNetworkImage(adItem.validImage)
            }
        }
    }



}
