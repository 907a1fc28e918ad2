/*
 * Merges several ROS-derived flows into one immutable state for a diagnostics screen and starts a
 * reset-diagnostics service call. Each collector in init runs in its own coroutine on
 * viewModelScope and changes only its own fields through update, which applies each change
 * atomically, so concurrent emissions don't overwrite each other's fields. A reset sets
 * resetInProgress, and its outcome arrives later on the serviceResult flow, matched by service
 * name. The screen clears that outcome with onResetResultShown after showing it.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class DiagnosticsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(DiagnosticsUiState())
    val uiState: StateFlow<DiagnosticsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            RosRepository.nxDiagnosticsFlow().collect { msg ->
                _uiState.update { it.copy(controlEngineMessage = firstErrorMessage(msg)) }
            }
        }
        viewModelScope.launch {
            RosRepository.agxDiagnosticsFlow().collect { msg ->
                _uiState.update { it.copy(aiEngineMessage = firstErrorMessage(msg)) }
            }
        }
        viewModelScope.launch {
            RosRepository.rsNanoDiagnosticsFlow().collect { msg ->
                _uiState.update { it.copy(perceptionEngineMessage = firstErrorMessage(msg)) }
            }
        }
        viewModelScope.launch {
            RosRepository.serviceResult.collect { result ->
                if (result.service == Ros.RESET_DIAGNOSTICS_SERVICE) {
                    _uiState.update { it.copy(resetInProgress = false, resetOk = result.success) }
                }
            }
        }
        viewModelScope.launch {
            RosRepository.robotInfoFlow().collect { msg ->
                _uiState.update {
                    it.copy(
                        robotId                = msg.optString("id"),
                        robotStatus            = msg.optString("status"),
                        payloadStatus          = msg.optString("payload_status"),
                        batteryStatus          = msg.optString("battery_status"),
                        batteryChargePercent   = if (msg.has("battery_charge")) {
                            // toInt truncates, so 87.9 becomes 87.
                            msg.optDouble("battery_charge").toInt()
                        } else it.batteryChargePercent,
                        distanceTravelled      = if (msg.has("distance_travelled")) {
                            msg.optDouble("distance_travelled")
                        } else it.distanceTravelled,
                        teleopPaused           = msg.optBoolean("teleop_pause"),
                    )
                }
            }
        }
        viewModelScope.launch {
            RosRepository.systemDiagnosticsFlow().collect { msg ->
                val arr = msg.optJSONArray("status")
                // A missing status array gives an empty list, and mapNotNull skips entries that
                // are not objects; {"name":"imu","message":"ok","level":0} becomes "imu: ok (level
                // 0)".
                val entries = if (arr == null) {
                    emptyList()
                } else {
                    (0 until arr.length()).mapNotNull { i ->
                        arr.optJSONObject(i)?.let { o ->
                            "${o.optString("name")}: ${o.optString("message")} (level ${o.optInt("level")})"
                        }
                    }
                }
                _uiState.update { it.copy(systemDiagnostics = entries) }
            }
        }
    }

    // First entry of "error_message", or SYSTEM_OK when the list is missing or empty.
    private fun firstErrorMessage(msg: JSONObject): String {
        val arr = msg.optJSONArray("error_message")
        if (arr == null || arr.length() == 0) return "SYSTEM_OK"
        return arr.optString(0, "SYSTEM_OK")
    }

    fun onResetDiagnostics() {
        // Clearing resetOk first stops an earlier outcome from showing while the new call runs.
        _uiState.update { it.copy(resetInProgress = true, resetOk = null) }
        val callId = RosRepository.resetDiagnostics()
        // A null call id counts as an immediate failure, so the in-progress state ends without
        // waiting for serviceResult.
        if (callId == null) {
            _uiState.update { it.copy(resetInProgress = false, resetOk = false) }
        }
    }

    fun onResetResultShown() {
        // Only the outcome is cleared, so the same result isn't shown twice.
        _uiState.update { it.copy(resetOk = null) }
    }
}
