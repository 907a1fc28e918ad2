/*
 * Tests LoginActivity's keypad and where a PIN leads. Digits are entered by tapping keys that
 * carry them as labels, and the display masks them until the eye toggle reveals them. A wrong PIN
 * clears the entry and sets the wrong_pin title without starting anything. A valid PIN records the
 * role and finishes the screen for that role's home.
 */
package com.misavia.ultrasonic

import android.widget.GridLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 2: the PIN keypad, a wrong PIN, and each role's home. */
class LoginTest : AppTest() {

    private fun LoginActivity.pin() = findViewById<TextView>(R.id.pinDisplay).text.toString()
    private fun LoginActivity.pageTitle() = findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun keypadRulesAndWrongPin() {
        val login = launch(LoginActivity::class.java).get()
        val root = login.window.decorView
        listOf("9", "8", "7", "6", "5").forEach { tap(root, it) }
        assertEquals("●●●●", login.pin()) // no more digits than the longest PIN, masked
        login.findViewById<android.view.View>(R.id.eyeToggle).performClick(); idle()
        // 9876 was kept, and the fifth digit, 5, was dropped.
        assertEquals("9876", login.pin())
        login.findViewById<GridLayout>(R.id.keypad).getChildAt(11).performClick(); idle() // backspace
        assertEquals("987", login.pin())
        tap(root, login.getString(R.string.clear))
        assertEquals("", login.pin())

        // 1234 matches no default PIN, so the title becomes wrong_pin and the entry is emptied.
        listOf("1", "2", "3", "4").forEach { tap(root, it) }
        login.findViewById<android.view.View>(R.id.nextButton).performClick(); idle()
        assertEquals(login.getString(R.string.wrong_pin), login.pageTitle())
        assertEquals("", login.pin())
        assertNull(org.robolectric.Shadows.shadowOf(login).nextStartedActivity)
        // The next digit clears the wrong-PIN title.
        tap(root, "1")
        assertEquals(login.getString(R.string.enter_pin), login.pageTitle())
    }

    @Test
    fun operatorPinOpensOperatorHome() {
        val login = launch(LoginActivity::class.java).get()
        listOf("1", "1", "1", "1").forEach { tap(login.window.decorView, it) }
        tap(login.window.decorView, login.getString(R.string.next))
        assertTrue(login.isFinishing)
        // The role is checked here through ConfigRepository.currentRole and in the next test
        // through TopScreenParams.currentRole, and both hold it.
        assertEquals(TopScreenParams.Role.OPERATOR, ConfigRepository.currentRole.value)
        next(login, OperatorHomeActivity::class.java)
    }

    @Test
    fun managerPinOpensManagerAdminHome() {
        val login = launch(LoginActivity::class.java).get()
        listOf("2", "2", "2", "2").forEach { tap(login.window.decorView, it) }
        tap(login.window.decorView, login.getString(R.string.next))
        assertTrue(login.isFinishing)
        assertEquals(TopScreenParams.Role.MANAGER, TopScreenParams.currentRole)
        next(login, ManagerAdminHomeActivity::class.java)
    }
}
