/*
 * The screen's state, starting as loading with no locations and no move command.
 */
package com.misavia.ultrasonic

import org.json.JSONObject

data class MoveToLocationUiState(
    val status: MoveToLocationLoadStatus = MoveToLocationLoadStatus.LOADING,
    val locations: List<JSONObject> = emptyList(),
    val commandStatus: MoveCommandStatus = MoveCommandStatus.None,
)
