package com.solmetec.turningpoint.media

import com.solmetec.turningpoint.testing.AppTest
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config

/**
 * Base of the media and offline tests: installs the host stand-ins (MediaHost) before each test,
 * and leaves no session, settings, rows or downloads behind for the tests that follow in this JVM.
 */
@Config(shadows = [PacedAudioTrack::class])
abstract class MediaTest : AppTest() {

    @Before
    fun host() = MediaHost.install()

    @After
    fun leaveNothing() = MediaHost.reset()
}
