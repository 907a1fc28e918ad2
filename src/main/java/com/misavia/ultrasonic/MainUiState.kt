/*
 * Main screen state; calibration mode holds whenever currentMode contains "calib", ignoring letter
 * case.
 */
package com.misavia.ultrasonic

data class MainUiState(
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val commandStatus: MainCommandStatus = MainCommandStatus.None,
    val currentMode: String = "",
) {
    val isCalibrationMode: Boolean get() = currentMode.contains("calib", ignoreCase = true)
}
