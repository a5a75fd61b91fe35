package com.solmetec.turningpoint.features.authentication

import android.app.Activity
import com.solmetec.turningpoint.testing.AppDriver
import com.solmetec.turningpoint.testing.AppTest
import io.paperdb.Paper
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController

/** The account and profile tests' base: each starts as a fresh install, with nothing stored. */
abstract class AccountAppTest : AppTest() {

    /** Paper keeps its opened book across the tests of one sandbox, so it is emptied before and after. */
    @Before
    @After
    fun nothingStored() {
        Paper.book().destroy()
    }

    /**
     * AppDriver pauses the activity beneath a finishing one again when the next one starts, though
     * it is already stopped, and BaseActivity.onPause then unregisters its receivers twice. The
     * stopped activity of this class is left out of the driver's list so that it is not paused again.
     */
    protected fun untrack(cls: Class<out Activity>) {
        val field = AppDriver::class.java.getDeclaredField("controllers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(driver) as MutableList<ActivityController<*>>).removeAll { cls.isInstance(it.get()) }
    }
}
