/*
 * Reads mission JSON from server payloads to work out one robot's run state, its progress and the
 * display text for each step. getRobotMissionRun searches three places in a fixed order and passes
 * the first match to parseRun. The resulting MissionRun feeds the phase checks and
 * getMissionRunProgress. normalize builds a mission object with a missionRun key, which is the
 * first place getRobotMissionRun looks. The object holds only constant tables and no mutable
 * state.
 */
package com.misavia.ultrasonic

import org.json.JSONArray
import org.json.JSONObject

object MissionRuntime {

    data class MissionProgress(
        val effectiveActionIndex: Int,
        val totalActions: Int
    )

    /**
     * Paused and blocked runs count as running, so isMissionStopped returns false for them.
     */
    private val ACTIVE_PHASES = setOf(MissionPhase.ACTIVE, MissionPhase.PAUSED, MissionPhase.BLOCKED)
    private val SCHEDULED_PHASES = setOf(MissionPhase.SCHEDULED)

    private val INTENT_LABELS = mapOf(
        "MOVE_TO_LOCATION" to "Go to location",
        "GO_TO_PICK_LOCATION" to "Go to pick location",
        "GO_TO_DROP_LOCATION" to "Go to drop location",
        "WANDER" to "Wander",
        "RETURN_HOME" to "Return home",
        "WAIT" to "Wait",
        "EXPECT_LOAD" to "Expect load",
        "EXPECT_UNLOAD" to "Expect unload",
        "CHARGE" to "Charge"
    )

    /**
     * Looks first at a top-level missionRun whose robotId matches, then at robotMissionState keyed
     * by robotId, then at assignedRobots entries. A null mission or no match gives a default
     * MissionRun().
     */
    fun getRobotMissionRun(mission: JSONObject?, robotId: String): MissionRun {
        if (mission == null) return MissionRun()

        mission.optJSONObject("missionRun")?.let {
            if (it.optString("robotId") == robotId) {
                return parseRun(it, robotId)
            }
        }

        mission.optJSONObject("robotMissionState")?.optJSONObject(robotId)?.let {
            return parseRun(it, robotId)
        }

        // Assigned robot entries only count when they carry some run state
        mission.optJSONArray("assignedRobots")?.let { assigned ->
            for (i in 0 until assigned.length()) {
                val runState = assigned.optJSONObject(i) ?: continue
                val hasRuntime = runState.has("phase") || runState.has("runStatus") || runState.has("status")
                if (runState.optString("robotId") == robotId && hasRuntime) {
                    return parseRun(runState, robotId)
                }
            }
        }

        return MissionRun()
    }

    private fun parseRun(json: JSONObject, robotId: String): MissionRun {
        // The phase falls back from phase to runStatus to status. For example, {"status":" Paused
        // "} becomes "paused", and a value that is blank after trimming becomes MissionPhase.IDLE.
        val rawPhase = json.optString("phase")
            .ifBlank { json.optString("runStatus").ifBlank { json.optString("status") } }
            .trim()
            .lowercase()
        // displayActionIndex stays null when its key is absent, which lets progress fall back to
        // currentActionIndex. currentActionIndex is -1 when missing.
        return MissionRun(
            robotId = robotId,
            phase = rawPhase.ifBlank { MissionPhase.IDLE },
            currentActionIndex = json.optInt("currentActionIndex", -1),
            displayActionIndex = if (json.has("displayActionIndex")) json.optInt("displayActionIndex") else null,
            totalActions = json.optInt("totalActions", 0)
        )
    }

    fun isMissionRunning(run: MissionRun): Boolean = run.phase in ACTIVE_PHASES

    fun isMissionPaused(run: MissionRun): Boolean = run.phase == MissionPhase.PAUSED

    fun isMissionScheduled(run: MissionRun): Boolean = run.phase in SCHEDULED_PHASES

    fun isMissionStopped(run: MissionRun): Boolean = !isMissionRunning(run) && !isMissionScheduled(run)

    fun normalize(data: JSONObject): JSONObject? {
        val missionRun = data.optJSONObject("missionRun")
        val mission = data.optJSONObject("mission")
        if (missionRun == null && mission == null) return null

        // Copying through toString means the put calls below never change the caller's mission
        // object, but missionRun is attached as the same instance.
        val base = if (mission != null) JSONObject(mission.toString()) else JSONObject()
        // The id is taken from mission _id first, then mission missionId, then missionRun
        // missionId.
        val missionId = mission?.opt("_id") ?: mission?.opt("missionId") ?: missionRun?.opt("missionId")
        if (missionId != null) {
            base.put("_id", missionId)
        }
        if (missionRun != null) {
            base.put("missionRun", missionRun)
        }
        return base
    }

    fun getMissionDisplayActions(missionActions: JSONArray?, mission: JSONObject?): JSONArray {
        return missionActions ?: mission?.optJSONArray("actions") ?: JSONArray()
    }

    fun getMissionRunProgress(mission: JSONObject?, missionActions: JSONArray?, robotId: String): MissionProgress {
        val run = getRobotMissionRun(mission, robotId)
        // A run total of 0 or less falls back to the displayed action count. For example, a total
        // of 0 with 5 actions gives 5.
        return MissionProgress(
            effectiveActionIndex = run.displayActionIndex ?: run.currentActionIndex,
            totalActions = if (run.totalActions > 0) run.totalActions else getMissionDisplayActions(missionActions, mission).length()
        )
    }

    fun getMissionActionLocationName(action: JSONObject): String {
        // Tries the nested location, then a nested locationId object, then a flat field. The
        // result is "" when all three are absent.
        action.optJSONObject("location")?.optString("locationName")?.takeIf { it.isNotBlank() }?.let { return it }
        action.optJSONObject("locationId")?.optString("locationName")?.takeIf { it.isNotBlank() }?.let { return it }
        return action.optString("locationName")
    }

    fun getMissionActionLabel(action: JSONObject): String {
        // Any missing or unlisted intent shows the generic label.
        return INTENT_LABELS[action.optString("missionIntent")] ?: "Mission step"
    }

    fun formatActionTime(raw: String?): String {
        // Reads the first four characters as HHMM. For example, "0930" gives "09:30", and anything
        // after the fourth character is ignored.
        if (raw == null || raw.length < 4) return ""
        val hours = raw.substring(0, 2)
        val minutes = raw.substring(2, 4)
        return "$hours:$minutes"
    }

    fun isActionCompleted(action: JSONObject): Boolean {
        // Only status 3 counts as completed, and a missing status reads as -1.
        return action.optInt("status", -1) == 3
    }
}
