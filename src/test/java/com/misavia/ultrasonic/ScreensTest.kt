/*
 * Drives each screen as an activity against a scripted fleet HTTP server and a rosbridge mock,
 * then checks what it shows and the bodies or service calls it sent. Several tests first let a
 * command fail while its route is unset, then add the route and repeat, so one test covers both
 * outcomes. The locations fixture feeds three screens.
 */
package com.misavia.ultrasonic

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 12-15, 18 and 19: the screens the device centre and the manager home open. */
class ScreensTest : AppTest() {

    /**
     * Only Lab and Desk are expected on screen. L2 is deleted, L3 and L4 are off whether status is
     * the string "false" or the boolean, and the bare string entry is skipped. Desk has no status
     * and a list of types, yet still shows.
     */
    private val locations = """{"data":[
        {"_id":"L1","locationName":"Lab","locationType":"DROPOFF","status":true,"latitude":1.5,"longitude":2.5},
        {"_id":"L2","locationName":"Old","isDeleted":true},
        {"_id":"L3","locationName":"Closed","status":"false"},
        {"_id":"L4","locationName":"Shut","status":false},
        {"_id":"L5","locationName":"Desk","locationType":["PICKUP","DROPOFF"]},
        "not an object"]}"""

    /**
     * Tapping cabin 3 shows the opened panel at once and sends /set_cabins with name CABIN3 and
     * state 1.
     */
    @Test
    fun cabinOpensAndPanelHidesAfterFourSeconds() {
        connect()
        val cabin = launch(CabinActivity::class.java).get()
        tap(cabin.window.decorView, cabin.getString(R.string.cabin_label, 3))
        val panel = cabin.findViewById<View>(R.id.openedPanel)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(cabin.getString(R.string.cabin_opened, 3), cabin.findViewById<TextView>(R.id.openedText).text.toString())
        waitUntil("/set_cabins") { ros.calls("/set_cabins").isNotEmpty() }
        val args = ros.calls("/set_cabins").single().getJSONObject("args")
        assertEquals("CABIN3" to 1, args.getString("name") to args.getInt("state"))
        // Advancing the main looper by four seconds hides the panel and brings the cabin grid
        // back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, cabin.findViewById<View>(R.id.gridScroll).visibility)
        // A tap or back hides the panel at once.
        tap(cabin.window.decorView, cabin.getString(R.string.cabin_label, 5))
        // Back while the panel is showing only hides it; the activity stays open.
        cabin.findViewById<View>(R.id.backButton).performClick(); idle()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(cabin.isFinishing)
    }

    @Test
    fun locationsListsActiveNames() {
        fleet.routes["/locations/getLocationsByRobotFleet"] = locations
        val screen = launch(LocationsActivity::class.java).get()
        val list = screen.findViewById<LinearLayout>(R.id.locationsList)
        waitUntil("names") { texts(list) == listOf("Lab", "Desk") }
        // The request body carries an empty locationTypes array.
        assertEquals(0, fleet.bodies("/locations/getLocationsByRobotFleet").single().getJSONArray("locationTypes").length())
    }

    @Test
    fun locationsShowsErrorAndEmpty() {
        val failed = launch(LocationsActivity::class.java).get()
        // With no route set, the list holds one error row naming the locations title.
        waitUntil("error row") {
            texts(failed.findViewById(R.id.locationsList)) ==
                listOf(failed.getString(R.string.load_failed, failed.getString(R.string.locations_title)))
        }
        // Every entry is deleted, which leaves only the no-locations row.
        fleet.routes["/locations/getLocationsByRobotFleet"] = """{"data":[{"locationName":"Gone","isDeleted":true}]}"""
        val empty = launch(LocationsActivity::class.java).get()
        waitUntil("empty row") { texts(empty.findViewById(R.id.locationsList)) == listOf(empty.getString(R.string.no_locations)) }
    }

    @Test
    fun moveToLocationPostsTheLocationAndShowsResult() {
        fleet.routes["/locations/getLocationsByRobotFleet"] = locations
        val screen = launch(MoveToLocationActivity::class.java).get()
        waitUntil("rows") { texts(screen.findViewById(R.id.locationsList)) == listOf("Lab", "Desk") }
        // Desk is tried while /robot/moveToLocation has no route, giving the generic failure text
        // once the dialog is answered.
        tap(screen.window.decorView, "Desk")
        answerDialog()
        val status = screen.findViewById<TextView>(R.id.commandStatus)
        waitUntil("failed") { status.text == screen.getString(R.string.cmd_failed_generic) }
        fleet.routes["/robot/moveToLocation"] = "{}"
        tap(screen.window.decorView, "Lab")
        answerDialog()
        waitUntil("ok") { status.text == screen.getString(R.string.cmd_ok, "Lab") }
        val body = fleet.bodies("/robot/moveToLocation").last()
        // The body pairs the robot id and the name with Lab's fixture coordinates 1.5 and 2.5.
        assertEquals(listOf(ConfigRepository.robotId, "Lab", 1.5, 2.5), listOf(body["robotId"], body["locationName"], body["latitude"], body["longitude"]))
    }

    @Test
    fun dockAndUndockSendStationCodeAndCloseOnReply() {
        connect()
        // Each action runs on a fresh activity that finishes after the call. Dock sends station
        // DOCK1 with manualdock, and undock sends manualundock.
        val dock = launch(DockUndockActivity::class.java).get()
        tap(dock.window.decorView, dock.getString(R.string.dock_action))
        waitUntil("closed") { dock.isFinishing }
        val args = ros.calls("/manual_dock_command").single().getJSONObject("args")
        assertEquals("DOCK1" to "manualdock", args.getString("station_id") to args.getString("docking_type"))
        val undock = launch(DockUndockActivity::class.java).get()
        tap(undock.window.decorView, undock.getString(R.string.undock_action))
        waitUntil("closed") { undock.isFinishing }
        assertEquals("manualundock", ros.calls("/undock_command").single().getJSONObject("args").getString("docking_type"))
    }

    @Test
    fun dispatchSelectsConfirmsAndLeaves() {
        fleet.routes["/locations/getLocationsByRobotFleet"] = locations
        val screen = launch(DispatchActivity::class.java).get()
        val button = screen.findViewById<View>(R.id.dispatchButton)
        waitUntil("rows") { texts(screen.findViewById(R.id.locationList)) == listOf("Lab", "Desk") }
        // Dispatch stays disabled until a location row is selected.
        assertFalse(button.isEnabled)
        tap(screen.window.decorView, "Desk")
        assertTrue(button.isEnabled)
        button.performClick(); idle()
        answerDialog()
        // Without a /robot/summonToLocation route, the failure shows as a toast and the screen
        // stays open.
        waitUntil("failure shown") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.cmd_failed, screen.getString(R.string.action_dispatch)) }
        assertFalse(screen.isFinishing)
        fleet.routes["/robot/summonToLocation"] = "{}"
        button.performClick(); idle()
        answerDialog()
        waitUntil("left") { screen.isFinishing }
        val body = fleet.bodies("/robot/summonToLocation").last()
        // The summon body carries Desk's id L5, and only one /order/transit body is recorded
        // across both attempts.
        assertEquals(ConfigRepository.robotId to "L5", body.getString("robotId") to body.getString("_id"))
        assertEquals(1, fleet.bodies("/order/transit").size)
    }

    @Test
    fun missionsShowThisRobotsMissionsAndStartOne() {
        val robot = ConfigRepository.robotId
        // The fleet id comes from getRobotStatus and is then sent as the fleetId query of the
        // mission list request.
        fleet.routes["/robot/v1/getRobotStatus"] = """{"data":{"robotDetailStatus":{"fleetId":"F1"}}}"""
        fleet.routes["/missions/getmissionsbyfleetid"] = """{"missions":[
            {"_id":"M1","name":"Rounds","assignedRobots":[{"robotId":"$robot","phase":"Active"}]},
            {"missionId":"M2","assignedRobots":[{"robotId":"$robot"}]},
            {"_id":"M3","name":"Other","assignedRobots":[{"robotId":"R9","phase":"active"}]}]}"""
        val screen = launch(MissionsActivity::class.java).get()
        val list = screen.findViewById<LinearLayout>(R.id.missionsList)
        // M1's phase Active shows lowercased. M2 has no name or phase, so it shows its missionId
        // with idle. M3 is assigned only to R9 and is left out.
        waitUntil("rows") {
            texts(list) == listOf(screen.getString(R.string.mission_status_label, "Rounds", "active"),
                screen.getString(R.string.mission_status_label, "M2", "idle"))
        }
        assertTrue(fleet.server.takeRequest().path!!.contains("getRobotStatus"))
        assertEquals("/missions/getmissionsbyfleetid?fleetId=F1", fleet.server.takeRequest().path)
        tap(screen.window.decorView, screen.getString(R.string.mission_status_label, "M2", "idle"))
        answerDialog()
        // Starting M2 posts start-mission and reloads, which shows as a second getRobotStatus body
        // with both rows back.
        waitUntil("start and reload") { fleet.bodies("/robot/v1/getRobotStatus").size == 2 && texts(list).size == 2 }
        assertEquals("M2" to robot, fleet.bodies("/missions/start-mission").single().let { it.getString("missionId") to it.getString("robotId") })
        // Tapping the active mission posts stop-mission instead.
        tap(screen.window.decorView, screen.getString(R.string.mission_status_label, "Rounds", "active"))
        answerDialog()
        waitUntil("stop") { fleet.bodies("/missions/stop-mission").size == 1 }
    }
}
