/*
 * Four named playback states: playing, paused, stopped and loading.
 */
package com.solmetec.turningpoint.media

enum class PlayerStatus {
    PLAYING,
    PAUSED,
    STOP,
    LOADING
}
