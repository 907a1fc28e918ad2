/*
 * Holds the complete login screen state that LoginActivity redraws, including one-shot navigation
 * and shake signals.
 */
package com.misavia.ultrasonic

data class LoginUiState(
    val pin: String = "",
    val masked: Boolean = true,
    val wrongPin: Boolean = false,
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    /** Set when login succeeds; Activity navigates and clears. */
    val navigateTo: TopScreenParams.Role? = null,
    /** Triggers a one-shot shake animation; cleared after consumed. */
    val shakeError: Boolean = false,
)
