/*
 * Holds the latest active mission as observable state. refresh fetches the mission from
 * RobotApiRepository, normalises it with MissionRuntime, and then publishes both the normalised
 * object and its display actions. clear resets both flows to their empty values.
 */
package com.misavia.ultrasonic

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton holding the latest active mission snapshot.
 */
object ActiveMissionRepository {

    /** Normalised mission object, or null. */
    private val _mission = MutableStateFlow<JSONObject?>(null)
    val mission: StateFlow<JSONObject?> = _mission.asStateFlow()

    /** Mission actions prepared for display. */
    private val _missionActions = MutableStateFlow(JSONArray())
    val missionActions: StateFlow<JSONArray> = _missionActions.asStateFlow()

    suspend fun refresh(): JSONObject? {
        // A null fetch returns early and leaves both flows holding their previous values.
        val res = RobotApiRepository.getActiveMission() ?: return null
        val normalized = MissionRuntime.normalize(res)
        _mission.value = normalized
        // The display actions come from the raw response's "missionActions" array, paired with the
        // normalised mission.
        _missionActions.value = MissionRuntime.getMissionDisplayActions(
            res.optJSONArray("missionActions"), normalized
        )
        return normalized
    }

    fun clear() {
        _mission.value = null
        _missionActions.value = JSONArray()
    }
}
