/*
 * Holds the dispatch screen's immutable state: location loading progress, the active locations,
 * the chosen location, robot connection status and dispatch outcome flags.
 */
package com.misavia.ultrasonic

import org.json.JSONObject

data class DispatchUiState(
    val loadStatus: DispatchLoadStatus = DispatchLoadStatus.LOADING,
    val locations: List<JSONObject> = emptyList(),
    val selectedLocation: JSONObject? = null,
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val dispatchInProgress: Boolean = false,
    val dispatchFailed: Boolean = false,
    val dispatched: Boolean = false,
)
