/*
 * Loads the missions assigned to this robot and publishes them as rows through uiState, which the
 * screen observes. Construction starts a load at once. The start and stop actions each send their
 * request and then run the same load again. Every load sets LOADING, then ends in ERROR, EMPTY or
 * LOADED.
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

/**
 * ViewModel for the missions list. Load flow:
 *   robot fleetId -> missions of that fleet -> client-side filter by assignedRobots[].robotId
 *   -> derive per-robot phase from the matching assignedRobots[] entry.
 */
class MissionsViewModel : ViewModel() {
    private val robotId: String = ConfigRepository.robotId

    private val _uiState = MutableStateFlow(MissionsUiState())
    val uiState: StateFlow<MissionsUiState> = _uiState.asStateFlow()

    /**
     * A row is marked running only when its phase is one of these three; idle and any other phase
     * give false.
     */
    private val activePhases = setOf(MissionPhase.ACTIVE, MissionPhase.PAUSED, MissionPhase.BLOCKED)

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // copy changes only status, so rows from an earlier load stay in state while loading
            // and after an error or empty result.
            _uiState.update { it.copy(status = MissionsLoadStatus.LOADING) }
            val fleetId = RobotApiRepository.getRobotStatus(robotId)
            // The value from getRobotStatus serves as the fleet id; null or blank ends the load
            // before missions are requested.
            if (fleetId.isNullOrBlank()) {
                _uiState.update { it.copy(status = MissionsLoadStatus.ERROR) }
                return@launch
            }
            val missions = RobotApiRepository.getMissionsByFleetId(fleetId)
            if (missions == null) {
                _uiState.update { it.copy(status = MissionsLoadStatus.ERROR) }
                return@launch
            }
            // Non-object entries are skipped; a mission is kept only if some assignedRobots entry
            // carries this robotId, so missions without that array drop out.
            val mine = (0 until missions.length()).mapNotNull { missions.optJSONObject(it) }
                .filter { m ->
                    val assigned = m.optJSONArray("assignedRobots")
                    assigned != null && (0 until assigned.length()).any { i ->
                        assigned.optJSONObject(i)?.optString("robotId") == robotId
                    }
                }
            if (mine.isEmpty()) {
                _uiState.update { it.copy(status = MissionsLoadStatus.EMPTY) }
                return@launch
            }
            _uiState.update {
                it.copy(status = MissionsLoadStatus.LOADED, rows = mine.map { m -> toRow(m) })
            }
        }
    }

    private fun toRow(mission: JSONObject): MissionRow {
        // Falls back to _id when missionId is blank, and the name falls back to that id.
        val id = mission.optString("missionId").ifBlank { mission.optString("_id") }
        val name = mission.optString("name").ifBlank { id }
        val phase = phaseFor(mission)
        return MissionRow(missionId = id, name = name, phase = phase, running = phase in activePhases)
    }

    private fun phaseFor(mission: JSONObject): String {
        val assigned = mission.optJSONArray("assignedRobots") ?: return MissionPhase.IDLE
        for (i in 0 until assigned.length()) {
            val r = assigned.optJSONObject(i) ?: continue
            if (r.optString("robotId") != robotId) continue
            // Only the first entry for this robot counts; the first non-blank of phase, runStatus
            // and status is lowercased, so runStatus "PAUSED" with an empty phase gives "paused".
            return r.optString("phase").ifBlank { r.optString("runStatus") }
                .ifBlank { r.optString("status") }
                .lowercase().ifBlank { MissionPhase.IDLE }
        }
        return MissionPhase.IDLE
    }

    fun onStartMission(missionId: String) {
        viewModelScope.launch {
            // The reload follows startMission in the same coroutine, whatever that call returned.
            RobotApiRepository.startMission(missionId, robotId)
            load()
        }
    }

    fun onStopMission(missionId: String) {
        viewModelScope.launch {
            RobotApiRepository.stopMission(missionId, robotId)
            load()
        }
    }
}
