package com.solmetec.turningpoint.media

import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.network.rest.AdService
import javax.inject.Inject

/**
 * Player screen's view model: the in-player ad, posted to the inherited adSection.
 */
class MediaViewModel @Inject constructor(adService: AdService) : BaseViewModel(adService) {

    fun fetchAd(isAudio: Boolean) {
        adLocation = if (isAudio) AdvertLocation.AUDIO_PLAYER.rawValue else AdvertLocation.VIDEO_PLAYER.rawValue
        fetchAd()
    }
}
