/*
 * Keeps one state flow for the operator home screen, built from repository flows for ROS
 * connection, order session, active mission, operating mode and robot info. Each collector started
 * in init merges only its own fields through update, so they never overwrite each other. User
 * actions launch requests, hold actionInProgress while one runs, and leave a message key that
 * stays until onMessageShown clears it. Follow Me is asynchronous: onFollowMe stores
 * pendingModeTarget, and the serviceResult collector uses it up to pick the message.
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
import org.json.JSONObject

/** Operator home screen: battery, retrieve, send home, Follow Me, mission pause/resume. */
class OperatorHomeViewModel : ViewModel() {

    /**
     * Seeded from current repository values so the first state is filled before any collector
     * emits; rosStatus is CONNECTED only if already connected, otherwise CONNECTING.
     */
    private val _uiState = MutableStateFlow(
        OperatorHomeUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING,
            orderLoaded = OrderSessionRepository.orderLoaded.value,
            blockedOrderCount = OrderSessionRepository.blockedOrders.value.size,
        ),
    )
    val uiState: StateFlow<OperatorHomeUiState> = _uiState.asStateFlow()

    /** Stash the target mode while waiting for the set_operating_mode service result. */
    private var pendingModeTarget: String? = null

    init {
        // Each collect suspends for the life of the scope, so every source needs its own launch;
        // all are cancelled with viewModelScope.
        viewModelScope.launch { RosRepository.status.collect { s -> _uiState.update { it.copy(rosStatus = s) } } }
        viewModelScope.launch {
            OrderSessionRepository.orderLoaded.collect { v -> _uiState.update { it.copy(orderLoaded = v) } }
        }
        viewModelScope.launch {
            OrderSessionRepository.blockedOrders.collect { v -> _uiState.update { it.copy(blockedOrderCount = v.size) } }
        }
        // Refresh is fire-and-forget; its result reaches the state only through the orderLoaded
        // and blockedOrders collectors above.
        viewModelScope.launch { OrderSessionRepository.refresh() }

        // /set_operating_mode result -> follow-me message.
        viewModelScope.launch {
            // A success with no pending target still maps to MSG_FOLLOWME_FAILED, as does any
            // failure, e.g. pending "auto" with success false.
            RosRepository.serviceResult.collect { r ->
                if (r.service != Ros.OPMODE_SERVICE) return@collect
                val target = pendingModeTarget
                pendingModeTarget = null
                val msg = when {
                    r.success && target == "followme" -> MSG_FOLLOWME_ENABLED
                    r.success && target == "auto" -> MSG_FOLLOWME_DISABLED
                    else -> MSG_FOLLOWME_FAILED
                }
                _uiState.update { it.copy(message = msg) }
            }
        }

        // Current operating mode reported by the robot.
        viewModelScope.launch {
            RosRepository.currentOperatingModeFlow().collect { msg ->
                val d = msg.optString("data")
                _uiState.update { it.copy(currentMode = d) }
            }
        }

        // Track the active mission run state and refresh the timeline.
        viewModelScope.launch {
            // missionRunning also needs a non-null mission, while missionPaused depends only on
            // the run found for this robot.
            ActiveMissionRepository.mission.collect { m ->
                val rm = MissionRuntime.getRobotMissionRun(m, ConfigRepository.robotId)
                _uiState.update {
                    it.copy(
                        missionRunning = m != null && MissionRuntime.isMissionRunning(rm),
                        missionPaused = MissionRuntime.isMissionPaused(rm),
                    )
                }
                // The timeline is rebuilt on both mission and action changes because progress is
                // derived from both.
                updateMissionTimeline()
            }
        }
        viewModelScope.launch { ActiveMissionRepository.missionActions.collect { updateMissionTimeline() } }
        viewModelScope.launch { ActiveMissionRepository.refresh() }

        // Battery charge and status from robot info.
        viewModelScope.launch {
            // Missing keys keep the previous values; a charge of 87.9 is truncated by toInt to 87.
            RosRepository.robotInfoFlow().collect { msg ->
                _uiState.update {
                    it.copy(
                        batteryChargePercent =
                            if (msg.has("battery_charge")) msg.optDouble("battery_charge").toInt()
                            else it.batteryChargePercent,
                        batteryStatus = msg.optString("battery_status", it.batteryStatus),
                    )
                }
            }
        }
    }

    private fun updateMissionTimeline() {
        val mission: JSONObject? = ActiveMissionRepository.mission.value
        val actions = ActiveMissionRepository.missionActions.value
        // mapNotNull drops entries that are not JSON objects, and the filter keeps only actions
        // with a location name or a label.
        val list = (0 until actions.length()).mapNotNull { actions.optJSONObject(it) }
            .filter {
                MissionRuntime.getMissionActionLocationName(it).isNotBlank() ||
                    MissionRuntime.getMissionActionLabel(it).isNotBlank()
            }
        // Progress indexes the full action array, so its action is looked up in the filtered list;
        // -1 when that action is not shown.
        val progress = MissionRuntime.getMissionRunProgress(mission, actions, ConfigRepository.robotId)
        // Example: actions [A, B, C] with B blank gives list [A, C]; progress 2 finds C at 1,
        // progress 1 finds B missing and gives -1. An out-of-range index makes optJSONObject
        // return null, which is never in the list, so it also gives -1.
        val effectiveIndex = list.indexOf(actions.optJSONObject(progress.effectiveActionIndex))
        _uiState.update { it.copy(missionTimelineActions = list, missionEffectiveActionIndex = effectiveIndex) }
    }

    /**
     * Clears both session repositories only; uiState keeps its values until the collectors emit
     * the cleared data.
     */
    fun onLogout() {
        OrderSessionRepository.clear()
        ActiveMissionRepository.clear()
    }

    /** Retrieves the robot's orders, then opens each returned cabin. */
    fun onRetrieve() {
        viewModelScope.launch {
            // The flag is reset in the same update that sets the result message, so the UI sees
            // both change together.
            _uiState.update { it.copy(actionInProgress = true) }
            val robotId = ConfigRepository.robotId
            val res = RobotApiRepository.retrieveOrders(robotId)
            if (res != null) {
                // A response without data or cabinIds opens no cabin but still reports
                // MSG_RETRIEVE_OK.
                val cabinIds = res.optJSONObject("data")?.optJSONArray("cabinIds")
                openRetrievedCabins(cabinIds)
            }
            _uiState.update {
                it.copy(
                    actionInProgress = false,
                    message = if (res != null) ManagerAdminHomeViewModel.MSG_RETRIEVE_OK else ManagerAdminHomeViewModel.MSG_RETRIEVE_FAILED,
                )
            }
            // Runs after the message so the blocked order count and orderLoaded update through
            // their collectors.
            OrderSessionRepository.refresh()
        }
    }

    /** Opens every cabin listed in the retrieve response. */
    private fun openRetrievedCabins(cabinIds: JSONArray?) {
        if (cabinIds == null) return
        for (i in 0 until cabinIds.length()) {
            val id = cabinIds.optString(i)
            RosRepository.autoForceCabinOpen(id)
        }
    }

    /** Sends the robot home without forcing it. */
    fun onSendHome() {
        viewModelScope.launch {
            _uiState.update { it.copy(actionInProgress = true) }
            val robotId = ConfigRepository.robotId
            val res = RobotApiRepository.sendRobotHome(robotId, cancelLoadedOrders = false)
            // The UI pause is lifted only when the home request returned a response.
            if (res != null) RosRepository.setUiPause(false)
            _uiState.update {
                it.copy(actionInProgress = false, message = if (res != null) ManagerAdminHomeViewModel.MSG_SEND_HOME_OK else ManagerAdminHomeViewModel.MSG_SEND_HOME_FAILED)
            }
        }
    }

    /**
     * Toggles between "followme" and "auto"; already-in-mode short-circuit; fires
     * /set_operating_mode and reports failure here, success/failure later via serviceResult.
     */
    fun onFollowMe() {
        val current = _uiState.value.currentMode
        val target = if (current == "followme") "auto" else "followme"
        if (current == target) {
            _uiState.update {
                it.copy(message = if (target == "followme") MSG_ALREADY_FOLLOWME else MSG_ALREADY_AUTO)
            }
            return
        }
        // Set before the call so a result arriving quickly finds the target; a null call id means
        // no request went out, so it is cleared at once.
        pendingModeTarget = target
        val callId = RosRepository.setOperatingMode(target)
        if (callId == null) {
            pendingModeTarget = null
            _uiState.update { it.copy(message = MSG_FOLLOWME_FAILED) }
        }
    }

    fun onPauseMission() = mutateMission(resume = false)
    fun onResumeMission() = mutateMission(resume = true)

    private fun mutateMission(resume: Boolean) {
        // There is no request without a mission that has a non-blank _id, so actionInProgress is never set and
        // no message is shown.
        val m = ActiveMissionRepository.mission.value ?: return
        // optString returns "" for a missing _id, which the isBlank check below rejects.
        val missionId = m.optString("_id")
        if (missionId.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(actionInProgress = true) }
            val robotId = ConfigRepository.robotId
            // Success means only that the request returned a non-null response.
            val ok = if (resume) RobotApiRepository.resumeMission(missionId, robotId) != null
            else RobotApiRepository.pauseMission(missionId, robotId) != null
            _uiState.update {
                it.copy(
                    actionInProgress = false,
                    message = when {
                        resume && ok -> MSG_RESUME_OK
                        resume && !ok -> MSG_MISSION_ACTION_FAILED
                        !resume && ok -> MSG_PAUSE_OK
                        else -> MSG_MISSION_ACTION_FAILED
                    },
                )
            }
            // Refreshing makes the mission collector recompute missionRunning and missionPaused
            // from the server state.
            ActiveMissionRepository.refresh()
        }
    }

    /**
     * Clearing the message after it is shown keeps the same message from being shown again.
     */
    fun onMessageShown() = _uiState.update { it.copy(message = null) }

    /**
     * These values are message keys stored in state.message, not display text.
     */
    companion object {
        const val MSG_FOLLOWME_ENABLED = "followme_enabled"
        const val MSG_FOLLOWME_DISABLED = "followme_disabled"
        const val MSG_FOLLOWME_FAILED = "followme_failed"
        const val MSG_ALREADY_FOLLOWME = "already_in_followme"
        const val MSG_ALREADY_AUTO = "already_in_auto"
        const val MSG_PAUSE_OK = "mission_paused"
        const val MSG_RESUME_OK = "mission_resumed"
        const val MSG_MISSION_ACTION_FAILED = "mission_action_failed"
    }
}
