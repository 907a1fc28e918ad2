/*
 * Loads the fleet's locations once when the view model is created, keeps only active ones and
 * publishes them with a load status through one state flow. A separate command sends the robot to
 * a chosen location and records progress, then success or failure, in the same state. Both
 * coroutines run in viewModelScope and change state only through update.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class MoveToLocationViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(MoveToLocationUiState())
    val uiState: StateFlow<MoveToLocationUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val all = RobotApiRepository.getLocationsByRobotFleet()
            // A null response sets ERROR and leaves locations untouched, while an empty array ends
            // as EMPTY.
            if (all == null) {
                _uiState.update { it.copy(status = MoveToLocationLoadStatus.ERROR) }
                return@launch
            }

            // Entries that are not JSON objects are dropped before the active filter.
            val active = all.let { array ->
                (0 until array.length()).mapNotNull { array.optJSONObject(it) }
            }.filter(::isActive)

            _uiState.update {
                it.copy(
                    locations = active,
                    status = if (active.isEmpty()) MoveToLocationLoadStatus.EMPTY else MoveToLocationLoadStatus.LOADED
                )
            }
        }
    }

    // A location counts as active unless it is deleted or its status is false (boolean or string).
    private fun isActive(loc: JSONObject): Boolean {
        if (loc.optBoolean("isDeleted", false)) return false
        // A missing status reads as null and so counts as active.
        val st = loc.opt("status")
        return !(st == false || st == "false")
    }

    fun onMoveToLocation(location: JSONObject) {
        viewModelScope.launch {
            // InProgress is published before the network call, so the pending command is visible
            // while it runs.
            _uiState.update { it.copy(commandStatus = MoveCommandStatus.InProgress) }

            val robotId = ConfigRepository.robotId
            // Any non-null response counts as success, and its content is not inspected.
            val ok = RobotApiRepository.moveToLocation(robotId, location) != null

            _uiState.update {
                it.copy(
                    commandStatus = if (ok) {
                        MoveCommandStatus.Success(location.optString("locationName"))
                    } else {
                        MoveCommandStatus.Failure
                    }
                )
            }
        }
    }
}
