/*
 * Immutable snapshot of the operator home screen: connection, order, mission, mode, action
 * progress, message and battery state.
 */
package com.misavia.ultrasonic

import org.json.JSONObject

/**
 * Defaults apply before any data arrives: still connecting, no order, no mission, index -1 and no
 * battery reading.
 */
data class OperatorHomeUiState(
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val orderLoaded: Boolean = false,
    val blockedOrderCount: Int = 0,
    val missionRunning: Boolean = false,
    val missionPaused: Boolean = false,
    val missionTimelineActions: List<JSONObject> = emptyList(),
    val missionEffectiveActionIndex: Int = -1,
    val currentMode: String = "",
    val actionInProgress: Boolean = false,
    val message: String? = null,
    val batteryChargePercent: Int? = null,
    val batteryStatus: String = ""
)
