/*
 * Tests the launch-time version check by pointing the tp.remote.config system property at a
 * temporary JSON file. Each test writes that file, launches the app and waits for the dialog
 * message built from the same version name. The @After hook clears the property, so later tests
 * see no remote config.
 */
package com.solmetec.turningpoint.features

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.authentication.AccountAppTest
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** A remote config version one ahead offers the update, two ahead requires it. */
class UpdateDialogJobTest : AccountAppTest() {

    @After
    fun noRemoteConfig() {
        System.clearProperty("tp.remote.config")
    }

    private fun remoteVersion(code: Int) {
        val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
        // JSONObject.quote turns this inner object into a JSON string, so the production key's
        // value is the escaped text of the object, not a nested object.
        val version = """{"version_code":$code,"force_update":true,"version_name":"22.01.01","min_sdk":21}"""
        file.writeText("""{"android_version_config_production":${org.json.JSONObject.quote(version)}}""")
        System.setProperty("tp.remote.config", file.path)
    }

    @Test
    fun optionalUpdateCanBePutOff() {
        // Both payloads set force_update to true, so the two tests differ only in version_code.
        remoteVersion(17363)
        driver.launchApp()
        val message = driver.app.getString(R.string.msg_optional_update, "22.01.01")
        driver.waitUntil(what = "optional update dialog") { message in driver.texts() }
        driver.click("tvLater")
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }

    @Test
    fun requiredUpdateHasNoWayOn() {
        remoteVersion(17364)
        driver.launchApp()
        val message = driver.app.getString(R.string.msg_required_update, "22.01.01")
        driver.waitUntil(what = "required update dialog") { message in driver.texts() }
        // A rotation brings the same dialog back.
        driver.current!!.recreate()
        driver.follow()
        assertTrue(message in driver.texts())
        // After the recreation there is still no Later button, so the required dialog offers no
        // way past it.
        assertNull(driver.view("tvLater"))
        driver.click("tvUpdate")
        // Tapping Update must leave a last entry in driver.external that carries a non-empty data
        // string.
        assertTrue(driver.external.last().dataString!!.isNotEmpty())
        // The driver is advanced before the check that MainActivity is now on top.
        driver.run(500)
        assertTrue(driver.current is MainActivity)
        // Finished, so the update check the recreated screen scheduled ends with it, not in the next test.
        driver.current!!.finish()
        driver.follow()
    }
}
