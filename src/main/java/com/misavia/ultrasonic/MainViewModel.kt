/*
 * Bridges the UI to RosRepository by keeping one MainUiState flow that three collectors update:
 * connection status, service replies and the manager's current mode. Each action forwards one
 * command to RosRepository, and a null id back from it means the command was not sent, so
 * commandStatus becomes NotConnected. A sent command leaves commandStatus as it is until a service
 * reply arrives.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray

class MainViewModel : ViewModel() {

    /**
     * The first state reads the connection once, so the UI shows CONNECTED at once when already
     * connected and CONNECTING until the status flow emits otherwise.
     */
    private val _uiState = MutableStateFlow(
        MainUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING
        )
    )
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            RosRepository.status.collect { s ->
                _uiState.update { it.copy(rosStatus = s) }
            }
        }
        viewModelScope.launch {
            // Each service reply overwrites commandStatus, so the latest reply replaces any
            // earlier NotConnected or Connecting.
            RosRepository.serviceResult.collect { r ->
                _uiState.update {
                    it.copy(
                        commandStatus = MainCommandStatus.ServiceResult(
                            serviceName = r.service,
                            success = r.success,
                            message = r.message
                        )
                    )
                }
            }
        }
        // Mirror the manager's reported mode into UI state.
        viewModelScope.launch {
            RosRepository.currentOperatingModeFlow().collect { msg ->
                _uiState.update { it.copy(currentMode = msg.optString("data")) }
            }
        }
    }

    fun onDisengage(disengage: Boolean) {
        val id = RosRepository.setMotorsDisengaged(disengage)
        if (id == null) _uiState.update { it.copy(commandStatus = MainCommandStatus.NotConnected) }
    }

    fun onSwitchMode(mode: String) {
        val id = RosRepository.setOperatingMode(mode)
        if (id == null) _uiState.update { it.copy(commandStatus = MainCommandStatus.NotConnected) }
    }

    fun onReconnect() {
        // Connecting is set before connect() is called, so it shows until a later reply or failed
        // command replaces it.
        _uiState.update { it.copy(commandStatus = MainCommandStatus.Connecting) }
        RosRepository.connect()
    }

    /**
     * "Initialize Location": sends the initial pose via RosRepository.setInitialPose,
     * using the first saved pose from the `initial_poses` config key.
     */
    fun onLocalize() {
        val (x, y, yaw) = defaultPose()
        val id = RosRepository.setInitialPose(x, y, yaw)
        if (id == null) _uiState.update { it.copy(commandStatus = MainCommandStatus.NotConnected) }
    }

    /** First poses entry as a triple; falls back to origin if config is absent/malformed. */
    private fun defaultPose(): Triple<Double, Double, Double> {
        return try {
            // Only the first entry is used, and its element 0 is skipped; for example
            // [["a",1.5,-2.0,0.3]] gives (1.5, -2.0, 0.3), and non-numeric fields become 0.0.
            val poses = JSONArray(ConfigStore.getString("initial_poses"))
            val p = poses.optJSONArray(0)
            // Entries with fewer than four elements fall back to the origin, as does any exception
            // from parsing.
            if (p != null && p.length() >= 4) {
                Triple(p.optDouble(1, 0.0), p.optDouble(2, 0.0), p.optDouble(3, 0.0))
            } else Triple(0.0, 0.0, 0.0)
        } catch (_: Exception) {
            Triple(0.0, 0.0, 0.0)
        }
    }

    fun onClearCommands() {
        val id = RosRepository.clearCommand()
        if (id == null) _uiState.update { it.copy(commandStatus = MainCommandStatus.NotConnected) }
    }

    /** Send Home: lifts the UI pause so the robot resumes. */
    fun onSendHome() {
        val id = RosRepository.setUiPause(false)
        if (id == null) _uiState.update { it.copy(commandStatus = MainCommandStatus.NotConnected) }
    }
}
