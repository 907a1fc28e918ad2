/*
 * Holds the state of a dock/undock screen. Each action marks the state in progress with its
 * pending action, builds JSON arguments from the configured station code and sends a request
 * through RosRepository. The state becomes finished when the shared serviceResult flow reports
 * either docking service, or at once if sending returns null.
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

class DockUndockViewModel : ViewModel() {

    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(DockUndockUiState())
    val uiState: StateFlow<DockUndockUiState> = _uiState.asStateFlow()

    init {
        // Watch the shared serviceResult flow — clears the spinner as soon as ROS replies.
        viewModelScope.launch {
            RosRepository.serviceResult.collect { result ->
                if (result.service == Ros.MANUAL_DOCK_SERVICE || result.service == Ros.UNDOCK_SERVICE) {
                    // The reply is not matched against pendingAction, so a result from either
                    // service finishes whichever action is pending.
                    _uiState.update { it.copy(inProgress = false, finished = true) }
                }
            }
        }
    }

    fun onDock() {
        // Progress is set before sending, so a null send can clear it right after.
        _uiState.update { it.copy(pendingAction = DockAction.DOCK, inProgress = true) }
        val args = JSONObject()
            .put("station_id", ConfigStore.getString("dock_station_code"))
            .put("docking_type", "manualdock")
        // A null result means the request was not sent, so no reply will arrive.
        val sent = RosRepository.setManualDock(args)
        if (sent == null) _uiState.update { it.copy(inProgress = false, finished = true) }
    }

    fun onUndock() {
        _uiState.update { it.copy(pendingAction = DockAction.UNDOCK, inProgress = true) }
        val args = JSONObject()
            .put("station_id", ConfigStore.getString("dock_station_code"))
            .put("docking_type", "manualundock")
        val sent = RosRepository.setUndock(args)
        // Same null rule as onDock: no request was sent, so no reply will clear the spinner.
        if (sent == null) _uiState.update { it.copy(inProgress = false, finished = true) }
    }
}
