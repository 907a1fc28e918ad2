package com.misavia.ultrasonic

/**
 * UI state rendered by [RobotIdActivity]: the entered ID plus one-shot
 * error-shake and navigation flags.
 */
data class RobotIdUiState(
    val robotId: String = "",
    val wrongId: Boolean = false,
    val shakeError: Boolean = false,
    val navigate: Boolean = false,
)
