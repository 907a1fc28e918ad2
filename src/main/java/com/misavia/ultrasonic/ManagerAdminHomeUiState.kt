/*
 * Holds one immutable snapshot of the manager admin home screen's state.
 */
package com.misavia.ultrasonic

/**
 * Defaults give a connecting state with no action running, no message and null battery charge.
 */
data class ManagerAdminHomeUiState(
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val commandStatus: ManagerAdminCommandStatus = ManagerAdminCommandStatus.None,
    val activateRequested: Boolean = false,
    val blockedOrderCount: Int = 0,
    val actionInProgress: Boolean = false,
    val message: String? = null,
    val batteryChargePercent: Int? = null,
    val batteryStatus: String = ""
)
