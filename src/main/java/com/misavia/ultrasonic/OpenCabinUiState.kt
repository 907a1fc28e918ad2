/*
 * Holds one immutable snapshot of the cabin screen, which render draws in full.
 */
package com.misavia.ultrasonic

data class OpenCabinUiState(
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val resultPhase: ResultPhase = ResultPhase.NONE,
    val cabinIndex: Int = 0,
    val failureMessage: String = "",
    val notifyFailed: Boolean = false,
)
