/*
 * Tests OperatorHomeActivity and the screens it opens: the robot id keypad, cabin selection for
 * load and unload, editing loaded orders and opening a cabin. Each test seeds replies on the test
 * fleet server and topics on the test ROS server, then drives the screens by tapping labelled
 * views. The requests recorded on both servers are checked afterwards. After any action that
 * changes orders, the screens are expected to fetch /order/transit again, which the tests detect
 * by counting its requests.
 */
package com.misavia.ultrasonic

import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 20-24: the operator home and the screens it opens. */
class OperatorTest : AppTest() {

    /**
     * Read once when the test instance is built. The mission reply embeds it, and request bodies
     * are checked against it.
     */
    private val robot = ConfigRepository.robotId
    /**
     * O1 has statusCode 3, pickup Lab and delivery Desk, while O2 has statusCode 19 and a pickup
     * with no delivery.
     */
    private val orders = """{"data":{"order":[
        {"orderId":"O1","statusCode":3,"pickup":{"locationName":"Lab"},"delivery":{"locationName":"Desk"}},
        {"orderId":"O2","statusCode":19,"pickup":{"locationName":"Gate"}}]}}"""

    private fun home(): OperatorHomeActivity {
        ConfigRepository.setCurrentRole(TopScreenParams.Role.OPERATOR)
        connect()
        return launch(OperatorHomeActivity::class.java).get()
    }

    private fun cards(a: OperatorHomeActivity) = texts(a.findViewById<GridLayout>(R.id.actionGrid))
    /**
     * Texts of the latest dialog; this fails when no dialog has been shown.
     */
    private fun dialogText() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun homeShowsBatteryModeTimelineAndPausesTheMission() {
        // A charge of 42 is expected to get the battery_warning tint.
        ros.topics[Ros.ROBOT_INFO_TOPIC] = JSONObject().put("battery_charge", 42)
        ros.topics[Ros.CURRENT_OPERATING_MODE_TOPIC] = JSONObject().put("data", "auto")
        // The mission's actions start with a null, and currentActionIndex is 2. The null is left
        // out, so the timeline has three rows, but the index still counts it. Index 2 is
        // EXPECT_LOAD, the middle row, which is the green one. The location comes from
        // location.locationName or from the action's own locationName.
        fleet.routes["/robot/activemission"] = """{"mission":{"_id":"M1","name":"Rounds"},
            "missionRun":{"robotId":"$robot","phase":"active","currentActionIndex":2},
            "missionActions":[null,{"missionIntent":"GO_TO_PICK_LOCATION","location":{"locationName":"Lab"}},
                {"missionIntent":"EXPECT_LOAD","locationName":"Lab"},{"missionIntent":"RETURN_HOME"}]}"""
        fleet.routes["/missions/robot/pause-mission"] = "{}"
        val home = home()
        waitUntil("battery and mode") {
            home.findViewById<TextView>(R.id.batteryText).text == "42%" &&
                home.findViewById<TextView>(R.id.title).text == home.getString(R.string.mission_status_label, home.getString(R.string.robot_name), "auto")
        }
        assertEquals(home.getColor(R.color.battery_warning), home.findViewById<ImageView>(R.id.batteryIcon).imageTintList!!.defaultColor)
        val timeline = home.findViewById<LinearLayout>(R.id.missionTimeline)
        waitUntil("timeline") { timeline.childCount == 3 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.missionTimelineScroll).visibility)
        assertEquals(listOf("Go to pick location\nLab", "Expect load\nLab", "Return home"), texts(timeline))
        val colours = (0 until 3).map { (timeline.getChildAt(it) as TextView).currentTextColor }
        assertEquals(listOf(R.color.ottonomy_white, R.color.ottonomy_green_arrow, R.color.ottonomy_white).map { home.getColor(it) }, colours)

        tap(home.window.decorView, home.getString(R.string.pause_mission_action))
        waitUntil("paused toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.mission_paused) }
        // Pausing posts missionId M1 with this robot's id, and the active mission is then fetched
        // a second time.
        assertEquals("M1" to robot, fleet.bodies("/missions/robot/pause-mission").single().let { it.getString("missionId") to it.getString("robotId") })
        waitUntil("mission reloaded") { fleet.bodies("/robot/activemission").size == 2 }
    }

    @Test
    fun followMeTurnsOnThenOffByTheRobotsMode() {
        val home = home()
        tap(home.window.decorView, home.getString(R.string.enable_follow_me_action))
        // Enabling asks with follow_me_confirm_title, then sends followme and toasts
        // followme_enabled.
        assertTrue(dialogText().contains(home.getString(R.string.follow_me_confirm_title)))
        answerDialog()
        waitUntil("enabled toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.followme_enabled) }
        assertEquals("followme", ros.calls("/set_operating_mode").single().getJSONObject("args").getString("mode_name"))

        // The disable card appears once followme is published on the mode topic. Disabling sends
        // auto, and the failing service gives followme_failed.
        ros.publish(Ros.CURRENT_OPERATING_MODE_TOPIC, JSONObject().put("data", "followme"))
        waitUntil("off card") { cards(home).contains(home.getString(R.string.disable_follow_me_action)) }
        ros.failing["/set_operating_mode"] = "blocked"
        tap(home.window.decorView, home.getString(R.string.disable_follow_me_action))
        assertTrue(dialogText().contains(home.getString(R.string.disable_follow_me_confirm_title)))
        answerDialog()
        waitUntil("failed toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.followme_failed) }
        assertEquals("auto", ros.calls("/set_operating_mode").last().getJSONObject("args").getString("mode_name"))
    }

    @Test
    fun retrieveAndSendHomeFromOperatorHome() {
        fleet.routes["/order/transit"] = orders
        fleet.routes["/order/retrieve"] = """{"data":{"cabinIds":["CABIN2"]}}"""
        fleet.routes["/robot/v1/sendRobotHome"] = "{}"
        val home = home()
        // O1, with statusCode 3, is not counted, as in ManagerAdminHomeTest, so the 1 on the card
        // is O2, with statusCode 19.
        val retrieve = home.getString(R.string.action_retrieve, 1)
        waitUntil("retrieve card") { cards(home).contains(retrieve) }
        tap(home.window.decorView, retrieve)
        answerDialog()
        waitUntil("retrieve toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.retrieve_ok) }
        waitUntil("cabin opened") { ros.calls("/auto_force_cabin_open").map { it.getJSONObject("args").getString("data") } == listOf("CABIN2") }
        tap(home.window.decorView, home.getString(R.string.action_send_home))
        answerDialog()
        waitUntil("send home toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.send_home_ok) }
        assertFalse(fleet.bodies("/robot/v1/sendRobotHome").single().getBoolean("cancelLoadedOrders"))
        // Send home posts cancelLoadedOrders false and then lifts the UI pause once.
        waitUntil("ui pause lifted") { ros.calls("/set_ui_pause").size == 1 }
    }

    @Test
    fun cardsOpenTheOperatorScreensAndLogoutClearsTheSession() {
        fleet.routes["/order/transit"] = orders
        val home = home()
        // The cards are tapped after the session reports its orders loaded.
        waitUntil("orders") { OrderSessionRepository.orderLoaded.value }
        tap(home.window.decorView, home.getString(R.string.action_load_items))
        // Load and unload both start a screen with a mode extra, LOAD or UNLOAD. Each read of
        // nextStartedActivity takes the next intent that was started.
        assertEquals("LOAD", shadowOf(home).nextStartedActivity.getStringExtra("mode"))
        tap(home.window.decorView, home.getString(R.string.action_unload_items))
        assertEquals("UNLOAD", shadowOf(home).nextStartedActivity.getStringExtra("mode"))
        tap(home.window.decorView, home.getString(R.string.action_edit_loaded_orders))
        assertEquals(EditLoadedOrdersActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tap(home.window.decorView, home.getString(R.string.action_open_cabin))
        assertEquals(OpenCabinActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        tap(home.window.decorView, home.getString(R.string.logout))
        // Logout also empties the order session: orderLoaded becomes false, the blocked orders
        // become empty and the role is cleared.
        assertFalse(OrderSessionRepository.orderLoaded.value)
        assertTrue(OrderSessionRepository.blockedOrders.value.isEmpty())
        assertNull(ConfigRepository.currentRole.value)
        assertTrue(home.isFinishing)
        next(home, LoginActivity::class.java)
    }

    private fun enterCode(screen: RobotIdActivity, code: String) {
        // Each character is tapped as a key label, and next follows.
        code.forEach { tap(screen.window.decorView, it.toString()) }
        tap(screen.window.decorView, screen.getString(R.string.next))
    }

    @Test
    fun loadItemsAfterTheCodeOpensACabin() {
        connect()
        val id = launch(RobotIdActivity::class.java, RobotIdActivity.intent(app, RobotIdActivity.Mode.LOAD)).get()
        enterCode(id, "54321")
        // 54321 is refused: the wrong_robot_id title shows, the entry empties and nothing starts.
        // 123456 is then accepted for LOAD.
        assertEquals(id.getString(R.string.wrong_robot_id), id.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("", id.findViewById<TextView>(R.id.idDisplay).text.toString())
        assertNull(shadowOf(id).nextStartedActivity)
        enterCode(id, "123456")
        val select = next(id, OperationCabinSelectActivity::class.java)
        assertEquals(select.getString(R.string.select_cabin_load), select.findViewById<TextView>(R.id.title).text.toString())
        tap(select.window.decorView, select.getString(R.string.cabin_label, 2))
        val result = select.findViewById<TextView>(R.id.resultText)
        waitUntil("opened") { result.text == select.getString(R.string.cabin_open_yes) }
        // Cabin 2 opens through /set_cabins with the name CABIN2, and loading posts nothing to
        // /order/partialcollect.
        assertEquals("CABIN2", ros.calls("/set_cabins").single().getJSONObject("args").getString("name"))
        assertTrue(fleet.bodies("/order/partialcollect").isEmpty())
    }

    @Test
    fun unloadPicksAnOrderOpensItsCabinAndRecordsIt() {
        fleet.routes["/order/transit"] = orders
        connect()
        val id = launch(RobotIdActivity::class.java, RobotIdActivity.intent(app, RobotIdActivity.Mode.UNLOAD)).get()
        enterCode(id, "12345")
        val select = next(id, OperationCabinSelectActivity::class.java)
        // 12345 is accepted for UNLOAD, and the order list holds O1 alone, labelled with Lab and
        // Desk.
        val row = select.getString(R.string.order_row_label, "Lab", "Desk")
        waitUntil("order rows") { texts(select.findViewById(R.id.orderList)) == listOf(row) }
        tap(select.window.decorView, row)
        assertEquals(select.getString(R.string.select_cabin_unload), select.findViewById<TextView>(R.id.title).text.toString())
        tap(select.window.decorView, select.getString(R.string.cabin_label, 3))
        waitUntil("record warning") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // /order/partialcollect has no route, so recording O1 fails and a dialog warns
        // unload_not_recorded, yet the transit orders are still fetched again.
        assertTrue(dialogText().contains(select.getString(R.string.unload_not_recorded)))
        assertEquals("O1", fleet.bodies("/order/partialcollect").single().getString("orderId"))
        waitUntil("session refreshed") { fleet.bodies("/order/transit").size == 2 }
    }

    @Test
    fun unloadRecordSucceedsWithoutWarning() {
        fleet.routes["/order/transit"] = orders
        fleet.routes["/order/partialcollect"] = "{}"
        connect()
        // The screen is launched straight from the UNLOAD intent, skipping the id keypad. With a
        // route in place the record succeeds and no dialog appears.
        val select = launch(OperationCabinSelectActivity::class.java, OperationCabinSelectActivity.intent(app, RobotIdActivity.Mode.UNLOAD)).get()
        val row = select.getString(R.string.order_row_label, "Lab", "Desk")
        waitUntil("order rows") { texts(select.findViewById(R.id.orderList)) == listOf(row) }
        tap(select.window.decorView, row)
        tap(select.window.decorView, select.getString(R.string.cabin_label, 3))
        waitUntil("recorded and refreshed") { fleet.bodies("/order/transit").size == 2 }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun editLoadedOrdersChangesLocationAndCancels() {
        fleet.routes["/order/transit"] = orders
        // Locations are offered when their locationType is or contains DROPOFF: L1 as a plain
        // string and L3 inside an array. L2, a PICKUP, is not offered.
        fleet.routes["/locations/getLocationsByRobotFleet"] = """{"data":[
            {"_id":"L1","locationName":"Lab","locationType":"DROPOFF"},
            {"_id":"L2","locationName":"Gate","locationType":"PICKUP"},
            {"_id":"L3","locationName":"Desk","locationType":["PICKUP","DROPOFF"]}]}"""
        fleet.routes["/order/change-location"] = "{}"
        val edit = launch(EditLoadedOrdersActivity::class.java).get()
        val orders = edit.findViewById<LinearLayout>(R.id.ordersList)
        waitUntil("orders") { texts(orders).firstOrNull() == edit.getString(R.string.order_row_label, "Lab", "Desk") }
        tap(edit.window.decorView, edit.getString(R.string.edit_action))
        assertEquals(edit.getString(R.string.select_new_delivery_location), edit.findViewById<TextView>(R.id.title).text.toString())
        val drops = edit.findViewById<LinearLayout>(R.id.deliveryLocationList)
        waitUntil("drop locations") { texts(drops) == listOf("Lab", "Desk") }
        tap(edit.window.decorView, "Desk")
        waitUntil("updated toast") { ShadowToast.getTextOfLatestToast() == edit.getString(R.string.location_updated_success) }
        val body = fleet.bodies("/order/change-location").single()
        // Choosing Desk posts O1's change with delivery _id L3, after which the order list is
        // shown and reloaded.
        assertEquals("O1" to "L3", body.getString("orderId") to body.getJSONObject("delivery").getString("_id"))
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ordersScroll).visibility)
        waitUntil("reloaded") { fleet.bodies("/order/transit").size == 2 && texts(orders).firstOrNull() == edit.getString(R.string.order_row_label, "Lab", "Desk") }

        tap(edit.window.decorView, edit.getString(R.string.cancel))
        answerDialog()
        // /order/cancel has no route, so the toast reports order_cancel_failed, yet the orders are
        // fetched a third time.
        waitUntil("cancel failed toast") { ShadowToast.getTextOfLatestToast() == edit.getString(R.string.order_cancel_failed) }
        assertEquals("O1", fleet.bodies("/order/cancel").single().getString("orderId"))
        waitUntil("reloaded again") { fleet.bodies("/order/transit").size == 3 }
    }

    @Test
    fun openCabinReportsTheOpenedCabin() {
        connect()
        val open = launch(OpenCabinActivity::class.java).get()
        tap(open.window.decorView, open.getString(R.string.cabin_label, 2))
        waitUntil("report failed alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Opening cabin 2 posts cabinId CABIN2 to /robot/topscreen/cabinopened, which has no
        // route, so the cabin_notify_failed alert shows while the cabin still reads as opened.
        assertTrue(dialogText().contains(open.getString(R.string.cabin_notify_failed)))
        assertEquals("CABIN2", fleet.bodies("/robot/topscreen/cabinopened").single().getString("cabinId"))
        assertEquals(open.getString(R.string.cabin_open_yes), open.findViewById<TextView>(R.id.openedText).text.toString())

        ros.failing["/set_cabins"] = "jammed"
        open.findViewById<View>(R.id.openedPanel).performClick(); idle()
        tap(open.window.decorView, open.getString(R.string.cabin_label, 4))
        // With /set_cabins failing as jammed, cabin 4 shows cabin_open_no with that text, and no
        // second cabin-opened report is posted.
        waitUntil("failure") { open.findViewById<TextView>(R.id.openedText).text == open.getString(R.string.cabin_open_no, "jammed") }
        assertEquals(1, fleet.bodies("/robot/topscreen/cabinopened").size)
    }
}
