/*
 * Drives the dispatch screen through one state flow that the UI reads but cannot change. When
 * created, it copies each robot connection status into the state and loads the fleet's locations,
 * keeping only the active ones. The user selects a location and then confirms. Confirming sends
 * the robot to that location and refreshes the order session before the state is marked as
 * dispatched.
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

class DispatchViewModel : ViewModel() {

    /**
     * Starts rosStatus from the current connection, so the first state is correct before the
     * status flow emits anything.
     */
    private val _uiState = MutableStateFlow(
        DispatchUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING
        )
    )
    val uiState: StateFlow<DispatchUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            RosRepository.status.collect { status ->
                _uiState.update { it.copy(rosStatus = status) }
            }
        }
        loadLocations()
    }

    private fun loadLocations() {
        viewModelScope.launch {
            _uiState.update { it.copy(loadStatus = DispatchLoadStatus.LOADING) }
            val rawLocations = RobotApiRepository.getLocationsByRobotFleet()
            if (rawLocations == null) {
                _uiState.update { it.copy(loadStatus = DispatchLoadStatus.ERROR) }
                return@launch
            }
            // Entries that are not JSON objects are skipped. For example, three entries with one
            // deleted give two locations and the status LOADED.
            val activeLocations = (0 until rawLocations.length())
                .mapNotNull { rawLocations.optJSONObject(it) }
                .filter { it.isActive() }

            _uiState.update {
                it.copy(
                    loadStatus = if (activeLocations.isEmpty()) DispatchLoadStatus.EMPTY else DispatchLoadStatus.LOADED,
                    locations = activeLocations,
                )
            }
        }
    }

    fun onSelectLocation(location: JSONObject) {
        _uiState.update { it.copy(selectedLocation = location, dispatchFailed = false) }
    }

    fun onConfirmDispatch() {
        // Does nothing until a location has been selected.
        val location = _uiState.value.selectedLocation ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(dispatchInProgress = true, dispatchFailed = false) }

            // A missing or blank _id is passed on as null.
            val locationId = location.optString("_id").takeIf { it.isNotBlank() }
            val result = RobotApiRepository.summonToLocation(ConfigRepository.robotId, locationId)
            if (result == null) {
                _uiState.update { it.copy(dispatchInProgress = false, dispatchFailed = true) }
                return@launch
            }
            // The refresh finishes before dispatched is set, so observers see dispatched only
            // afterwards.
            OrderSessionRepository.refresh()
            _uiState.update { it.copy(dispatchInProgress = false, dispatched = true) }
        }
    }

    /**
     * Clears the failure flag after the UI has shown it, so each failure is reported once.
     */
    fun onDispatchFailureShown() {
        _uiState.update { it.copy(dispatchFailed = false) }
    }

    /**
     * A location is inactive if isDeleted is true, or if status is the boolean false or the string
     * "false". A missing status counts as active.
     */
    private fun JSONObject.isActive(): Boolean {
        if (optBoolean("isDeleted", false)) return false
        return when (val status = opt("status")) {
            false -> false
            "false" -> false
            else -> true
        }
    }
}
