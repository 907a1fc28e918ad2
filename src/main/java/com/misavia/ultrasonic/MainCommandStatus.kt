/*
 * Outcome of the main screen's latest command: idle, connecting, not connected, or a named service
 * call's result.
 */
package com.misavia.ultrasonic

sealed class MainCommandStatus {
    object None : MainCommandStatus()
    object Connecting : MainCommandStatus()
    object NotConnected : MainCommandStatus()
    data class ServiceResult(
        val serviceName: String,
        val success: Boolean,
        val message: String,
    ) : MainCommandStatus()
}
