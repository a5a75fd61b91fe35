/*
 * Inflates a mini-player bar once per instance and binds it to a PlayerManager each time show is
 * called. The title and cover come from the manager's current media, and the play checkbox mirrors
 * whether it is playing. The click listeners send taps back to the manager or to the hosting
 * activity. Calling show again rebinds the bar, and setOnClickListener replaces the earlier
 * listeners instead of adding to them. setShowPlaying keeps the checkbox in step when the status
 * changes elsewhere, and close detaches the view so it can be added to a parent again.
 */
package com.solmetec.turningpoint.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.media.PlayerManager
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.utilities.loadNetworkImage

/**
 * Bar at the bottom of the home screen for the item PlayerManager is playing. Closing the view
 * only takes it off the screen; the close button stops playback.
 */
class MiniPlayerView(private val activity: BaseActivity) {

    /**
     * With a null root, the layout's root layout params are ignored until a caller adds the view
     * to a parent.
     */
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.view_mini_player, null, false)

    fun getContentView(): View = contentView

    fun show(playerManager: PlayerManager) {
        // The media is read once here, and the click listener below keeps this value, so a change
        // of item after show needs another show call.
        val media = playerManager.media
        contentView.findViewById<TextView>(R.id.miniPlayerTitle).text = media?.title
        contentView.findViewById<ImageView>(R.id.miniPlayerCover).loadNetworkImage(media?.img)
        setShowPlaying(playerManager.status() == PlayerStatus.PLAYING)

        contentView.findViewById<CheckBox>(R.id.miniPlayerPlayButton).setOnClickListener {
            // This toggles playback: when the status is PLAYING, playWhenReady becomes false, and
            // for any other status it becomes true. With no player, nothing is set.
            playerManager.player?.playWhenReady = playerManager.status() != PlayerStatus.PLAYING
        }
        contentView.setOnClickListener {
            media?.let { PlayerFragment.launch(it, activity.supportFragmentManager) }
        }
        contentView.findViewById<ImageButton>(R.id.miniPlayerCloseButton).setOnClickListener {
            // The value that stopService returns is handed straight to the activity's
            // updateMediaProgressInUI.
            activity.updateMediaProgressInUI(playerManager.stopService())
        }
        contentView.visibility = View.VISIBLE
    }

    fun setShowPlaying(showPlaying: Boolean) {
        contentView.findViewById<CheckBox>(R.id.miniPlayerPlayButton).isChecked = showPlaying
    }

    fun close() {
        // The safe cast means a view with no parent is only hidden, so calling close twice does
        // nothing more.
        contentView.visibility = View.GONE
        (contentView.parent as? ViewGroup)?.removeView(contentView)
    }
}
