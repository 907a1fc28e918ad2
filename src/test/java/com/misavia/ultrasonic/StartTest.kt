package com.misavia.ultrasonic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherConnectsToRosHostAndShowsStatus() {
        val login = launch(LoginActivity::class.java).get()
        val binding = login.findViewById<android.widget.TextView>(R.id.connText)
        waitUntil("connected text") { binding.text == login.getString(R.string.conn_connected) }
        assertTrue(ros.ops("subscribe").any { it.optString("topic") == "/test" })
        assertEquals("1111", ConfigStore.getStringList("operation_login").single())
    }
}
