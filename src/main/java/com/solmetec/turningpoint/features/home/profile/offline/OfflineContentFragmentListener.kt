/*
 * Callbacks a host implements to receive taps on three content buttons.
 */
package com.solmetec.turningpoint.features.home.profile.offline

interface OfflineContentFragmentListener {
    fun onReadButtonTap()
    fun onCurrentRadioButtonTap()
    fun onCurrentTvButtonTap()
}
