/*
 * Checks the rules behind the screens using JSON fixtures and mock servers. It covers picking a
 * robot's mission run, turning mission payloads into progress, the null answers of the fleet HTTP
 * client, rosbridge service replies reaching the command status, and sensor rows. The fleet checks
 * read ConfigStore state set earlier in the same test, so the order of applyLiveParams calls and
 * fetches decides each request's base URL and header.
 */
package com.misavia.ultrasonic

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on: missions, the fleet client, rosbridge replies, and the sensor list (job 26). */
class RulesTest : AppTest() {

    private val robot = "R1"

    /**
     * The expected phases show that robotMissionState outranks assignedRobots for R1, and that its
     * runStatus "Paused" comes back lowercased. R2 appears only as missionRun's robotId, so its
     * phase comes from missionRun.
     */
    @Test
    fun missionRunLookupOrder() {
        val run = JSONObject().put("robotId", "R2").put("phase", "active")
        val mission = JSONObject()
            .put("missionRun", run)
            .put("robotMissionState", JSONObject().put(robot, JSONObject().put("runStatus", "Paused").put("currentActionIndex", 2)))
            .put("assignedRobots", JSONArray().put(JSONObject().put("robotId", robot).put("phase", "active")))
        assertEquals("paused", MissionRuntime.getRobotMissionRun(mission, robot).phase)
        assertEquals("active", MissionRuntime.getRobotMissionRun(mission, "R2").phase)
        mission.remove("robotMissionState")
        assertEquals("active", MissionRuntime.getRobotMissionRun(mission, robot).phase)
        // A bare assignment carries no run state and is passed over.
        val bare = JSONObject().put("assignedRobots", JSONArray().put(JSONObject().put("robotId", robot)))
        assertEquals(MissionRun(), MissionRuntime.getRobotMissionRun(bare, robot))
        // A null mission still returns a run, and that run counts as stopped.
        assertTrue(MissionRuntime.isMissionStopped(MissionRuntime.getRobotMissionRun(null, robot)))
    }

    @Test
    fun normalizeAndProgress() {
        // An object with neither missionRun nor mission normalizes to null.
        assertNull(MissionRuntime.normalize(JSONObject().put("other", 1)))
        val raw = JSONObject().put("missionRun", JSONObject().put("missionId", "M7").put("robotId", robot)
            .put("phase", "active").put("currentActionIndex", 1).put("displayActionIndex", 2))
            .put("missionActions", JSONArray().put(JSONObject()).put(JSONObject()).put(JSONObject()))
        val normalized = MissionRuntime.normalize(raw)!!
        assertEquals("M7", normalized.getString("_id"))
        val progress = MissionRuntime.getMissionRunProgress(normalized, raw.getJSONArray("missionActions"), robot)
        // effectiveActionIndex is 2, the displayActionIndex, not currentActionIndex 1;
        // totalActions counts the three entries of missionActions.
        assertEquals(MissionRuntime.MissionProgress(effectiveActionIndex = 2, totalActions = 3), progress)
        val withMission = MissionRuntime.normalize(JSONObject().put("mission", JSONObject().put("_id", "M8")))!!
        assertEquals("M8", withMission.getString("_id"))
    }

    /**
     * The pending marker lets a null reply be told apart from no reply yet. The wait ends once the
     * callback replaces the marker, even with null, because null?.has(...) gives null, which is
     * not true.
     */
    private fun fetch(path: String): JSONObject? {
        var result: JSONObject? = JSONObject().put("pending", true)
        RobotApi.post(path, JSONObject()) { result = it }
        waitUntil("reply") { result?.has("pending") != true }
        return result
    }

    @Test
    fun fleetClientAnswersNullOnFailureAndBadBodies() {
        // A JSON array is not an object, so this body answers null.
        fleet.routes["/array"] = "[1,2]"
        fleet.routes["/object"] = """{"ok":true}"""
        assertNull(fetch("/array"))
        assertNull(fetch("/missing"))
        assertEquals(true, fetch("/object")!!.getBoolean("ok"))
        // The first recorded request is /array; before any authKey is applied, the x-robot-key
        // header is sent as an empty string.
        assertEquals("", fleet.server.takeRequest().getHeader("x-robot-key"))
        ConfigStore.applyLiveParams(mapOf("top_screen_server_api" to "", "authKey" to "k1"))
        assertNull(fetch("/object"))
        // With a blank API base the client answers null without sending a request, so the count
        // stays at the three already made.
        assertEquals(3, fleet.server.requestCount)
        ConfigStore.applyLiveParams(mapOf("top_screen_server_api" to fleet.url + "/"))
        assertEquals(true, fetch("/object")!!.getBoolean("ok"))
        // Drops the /missing request and the first /object request, so the next one taken is the
        // fourth, sent after authKey became k1.
        repeat(2) { fleet.server.takeRequest() }
        assertEquals("k1", fleet.server.takeRequest().getHeader("x-robot-key"))
        // A body cut off after the headers answers null too.
        fleet.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"ok":true}""").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
        }
        assertNull(fetch("/object"))
    }

    /**
     * Replies are scripted per service name. A result of false shows the failed status with "call
     * failed", and true shows the ok status naming the service.
     */
    @Test
    fun serviceRepliesAreReadFromValuesOrResult() {
        connect()
        val main = launch(MainActivity::class.java).get()
        val status = main.findViewById<TextView>(R.id.commandStatus)
        ros.answers["/clear_command"] = JSONObject().put("result", false)
        Ros.clearCommand()
        waitUntil("call failed") { status.text == main.getString(R.string.cmd_failed, "call failed") }
        ros.answers["/clear_command"] = JSONObject().put("result", true)
        Ros.clearCommand()
        waitUntil("ok") { status.text == main.getString(R.string.cmd_ok, "clear_command") }
        // A reply whose id matches no pending call must leave the status unchanged; the sleep and
        // idle let it be handled before the check.
        ros.socket!!.send("""{"op":"service_response","id":"unknown","service":"/x","result":false}""")
        Thread.sleep(100); idle()
        assertEquals(main.getString(R.string.cmd_ok, "clear_command"), status.text.toString())
    }

    /**
     * Rows are created and bound by hand under a themed parent, so their views can be read without
     * a RecyclerView.
     */
    @Test
    fun sensorListBindsRangeOutOfRangeAndNoData() {
        val adapter = SensorAdapter()
        adapter.submit(listOf(
            SensorReading("s1", "Front", 1.2f, 0.2f, 4.2f, false, 0),
            SensorReading("s2", "Back", null, 0.2f, 4.0f, true, 0),
            SensorReading("s3", "Left", null, 0.2f, 4.0f, false, 0),
        ))
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.Theme_UltrasonicMonitor))
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }.itemView
        }
        fun row(i: Int) = listOf(R.id.sensorLabel, R.id.sensorValue, R.id.sensorMeta).map { rows[i].findViewById<TextView>(it).text.toString() }
        fun bar(i: Int) = rows[i].findViewById<ProgressBar>(R.id.proximityBar).progress
        assertEquals(listOf("Front", "120.0 cm", "1.20 m  (0.20–4.20 m)"), row(0))
        // 25 matches (1.2 − 0.2) / (4.2 − 0.2) = 0.25; the out-of-range row fills the bar and the
        // no-data row leaves it empty.
        assertEquals(25, bar(0))
        assertEquals(listOf("Back", "—", "out of range (> 4.00 m)"), row(1))
        assertEquals(100, bar(1))
        assertEquals(listOf("Left", "—", "no data"), row(2))
        assertEquals(0, bar(2))
        // A zero-width range gives 0, and a value of 9 above the 4 m max is clamped to 1.
        assertEquals(0f, SensorReading("s", "s", 1f, 2f, 2f, false, 0).fillFraction())
        assertEquals(1f, SensorReading("s", "s", 9f, 0f, 4f, false, 0).fillFraction())
    }
}
