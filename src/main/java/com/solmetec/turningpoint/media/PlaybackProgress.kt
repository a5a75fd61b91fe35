package com.solmetec.turningpoint.media

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row with one user's playback progress (a fraction of the duration) for one media item.
 */
@Entity
data class PlaybackProgress(@PrimaryKey(autoGenerate = true) var key: Int?, var userId: String?, var mediaId: String?, var progress: Float)
