package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray

class ManagerAdminHomeViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(
        ManagerAdminHomeUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING
        )
    )
    val uiState: StateFlow<ManagerAdminHomeUiState> = _uiState.asStateFlow()

    init {
        // ROS status pills.
        viewModelScope.launch {
            RosRepository.status.collect { st -> _uiState.update { it.copy(rosStatus = st) } }
        }
        // COMMAND_STATUS row: surfaces the latest /set_init_pose result.
        viewModelScope.launch {
            RosRepository.serviceResult.collect { res ->
                if (res.service == Ros.SET_INIT_POSE_SERVICE) {
                    _uiState.update {
                        it.copy(commandStatus = ManagerAdminCommandStatus.ServiceResult(
                            res.service,
                            res.success,
                            res.message
                        ))
                    }
                }
            }
        }
        // Blocked-orders chip: mirror the blocked-order count.
        viewModelScope.launch {
            OrderSessionRepository.blockedOrders.collect { blocked ->
                _uiState.update { it.copy(blockedOrderCount = blocked.size) }
            }
        }
        // Seed the blocked-orders derivation at home entry.
        viewModelScope.launch { OrderSessionRepository.refresh() }
        // Battery chip: live battery charge and status from robot info.
        viewModelScope.launch {
            RosRepository.robotInfoFlow().collect { msg ->
                _uiState.update { s ->
                    s.copy(
                        batteryChargePercent = if (msg.has("battery_charge")) msg.optDouble("battery_charge").toInt() else s.batteryChargePercent,
                        batteryStatus = msg.optString("battery_status", s.batteryStatus),
                    )
                }
            }
        }
    }

    /** Logout callback. Clears the active role. */
    fun onLogout() {
        // Only the role is cleared; connection and order state are left as they are.
        ConfigRepository.setCurrentRole(null)
    }

    // ── ACTIVATE ──────────────────────────────────────────────────────────
    /** Flags an activate request; the host calls [onActivateHandled] once it has acted on it. */
    fun onActivateRequested() { _uiState.update { it.copy(activateRequested = true) } }
    /**
     * Resetting the flag keeps the host from acting on the same request twice.
     */
    fun onActivateHandled() { _uiState.update { it.copy(activateRequested = false) } }

    // ── SEND HOME ─────────────────────────────────────────────────────────
    /** Clears the UI-pause latch on success. */
    fun onSendHome() {
        viewModelScope.launch {
            _uiState.update { it.copy(actionInProgress = true) }
            val ok = RobotApiRepository.sendRobotHome(ConfigRepository.robotId, cancelLoadedOrders = false)
            // The UI-pause latch is cleared only when the call returns non-null; on failure the
            // robot stays paused.
            if (ok != null) RosRepository.setUiPause(false)
            _uiState.update {
                it.copy(actionInProgress = false, message = if (ok != null) MSG_SEND_HOME_OK else MSG_SEND_HOME_FAILED)
            }
        }
    }

    // ── RETRIEVE ──────────────────────────────────────────────────────────
    /** Opens every returned cabin via the force-open lifecycle. */
    fun onRetrieve() {
        viewModelScope.launch {
            _uiState.update { it.copy(actionInProgress = true) }
            val ok = RobotApiRepository.retrieveOrders(ConfigRepository.robotId)
            // Cabins are opened before actionInProgress is cleared, so the busy state covers the open
            // requests. A response without data.cabinIds still counts as success but opens
            // nothing.
            if (ok != null) openRetrievedCabins(ok.optJSONObject("data")?.optJSONArray("cabinIds"))
            _uiState.update { it.copy(actionInProgress = false, message = if (ok != null) MSG_RETRIEVE_OK else MSG_RETRIEVE_FAILED) }
            // Refresh the blocked count.
            OrderSessionRepository.refresh()
        }
    }

    /**
     * Opens exactly the cabins named by the retrieve response via
     * `autoForceCabinOpen`. A null cabinIds opens nothing.
     */
    private fun openRetrievedCabins(cabinIds: JSONArray?) {
        cabinIds ?: return
        for (i in 0 until cabinIds.length()) {
            // A non-string entry is converted to a string, and a null entry becomes an empty
            // string, which is still passed on.
            RosRepository.autoForceCabinOpen(cabinIds.optString(i))
        }
    }

    // ── LOCALIZE ──────────────────────────────────────────────────────────
    /** Posts the default initial pose from config. */
    fun onLocalize() {
        val (x, y, yaw) = defaultPose()
        // Only a null result is reported here; a success message is not set.
        if (RosRepository.setInitialPose(x, y, yaw) == null) {
            _uiState.update { it.copy(message = MSG_LOCALIZE_FAILED) }
        }
    }

    private fun defaultPose(): Triple<Double, Double, Double> = try {
        val first = JSONArray(ConfigStore.getString("initial_poses")).optJSONArray(0)
        // Index 0 of the first pose entry is skipped; indices 1 to 3 are x, y and yaw. An entry
        // shorter than 4 elements, or a missing or unparsable "initial_poses", falls back to the
        // origin with yaw 0.
        if (first != null && first.length() >= 4) Triple(first.optDouble(1, 0.0), first.optDouble(2, 0.0), first.optDouble(3, 0.0))
        else Triple(0.0, 0.0, 0.0)
    } catch (_: Exception) { Triple(0.0, 0.0, 0.0) }

    /** Clears the pending message once it has been shown. */
    fun onMessageShown() { _uiState.update { it.copy(message = null) } }

    // --- Message keys ---
    companion object {
        const val MSG_RETRIEVE_OK = "retrieve_ok"
        const val MSG_RETRIEVE_FAILED = "retrieve_failed"
        const val MSG_SEND_HOME_OK = "send_home_ok"
        const val MSG_SEND_HOME_FAILED = "send_home_failed"
        const val MSG_LOCALIZE_FAILED = "localize_failed"
    }
}
