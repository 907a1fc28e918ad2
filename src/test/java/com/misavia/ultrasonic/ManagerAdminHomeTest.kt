/*
 * Tests ManagerAdminHomeActivity against the test ROS server ros and the test fleet HTTP server
 * fleet. open sets the role, connects and launches, and cards lists the action grid's labels in
 * order. fleet.routes sets the JSON reply for a path, and fleet.bodies returns the JSON bodies
 * posted to it. These tests treat a path with no route as failing, and failedSendHomeLeavesUiPause
 * relies on that.
 */
package com.misavia.ultrasonic

import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 3-6 from the manager/admin home: cards, battery, localize, send home, retrieve, logout. */
class ManagerAdminHomeTest : AppTest() {

    private fun open(role: TopScreenParams.Role): ManagerAdminHomeActivity {
        ConfigRepository.setCurrentRole(role)
        connect()
        return launch(ManagerAdminHomeActivity::class.java).get()
    }

    private fun cards(home: ManagerAdminHomeActivity) = texts(home.findViewById<GridLayout>(R.id.actionGrid))

    @Test
    fun cardsFollowPermissionsAndBatteryShowsChargeAndColour() {
        ros.topics[Ros.ROBOT_INFO_TOPIC] = JSONObject().put("battery_charge", 15.7).put("battery_status", "discharging")
        val home = open(TopScreenParams.Role.MANAGER)
        // MANAGER gets exactly these cards in this order, and activate is not among them.
        assertEquals(
            listOf("action_device_centre", "action_operations", "menu_cabin", "action_localize", "action_dispatch", "menu_missions", "action_send_home")
                .map { home.getString(home.resources.getIdentifier(it, "string", home.packageName)) },
            cards(home),
        )
        // A charge of 15.7 is shown as 15%, cut rather than rounded, and it gets the
        // battery_critical tint.
        waitUntil("battery") { home.findViewById<TextView>(R.id.batteryText).text == "15%" }
        assertEquals(
            home.getColor(R.color.battery_critical),
            home.findViewById<ImageView>(R.id.batteryIcon).imageTintList!!.defaultColor,
        )
    }

    @Test
    fun activateSaysNotAvailableAndLogoutReturnsToLogin() {
        val home = open(TopScreenParams.Role.ADMIN)
        assertTrue(cards(home).contains(home.getString(R.string.action_activate)))
        tap(home.window.decorView, home.getString(R.string.action_activate))
        // Tapping activate toasts not_available with the card's own label.
        assertEquals(home.getString(R.string.not_available, home.getString(R.string.action_activate)), ShadowToast.getTextOfLatestToast())
        tap(home.window.decorView, home.getString(R.string.logout))
        // Logout clears the role at once, finishes the home and opens LoginActivity.
        assertEquals(null, ConfigRepository.currentRole.value)
        assertTrue(home.isFinishing)
        next(home, LoginActivity::class.java)
    }

    @Test
    fun localizeSendsFirstInitialPoseAndShowsResult() {
        val home = open(TopScreenParams.Role.MANAGER)
        tap(home.window.decorView, home.getString(R.string.action_localize))
        answerDialog()
        waitUntil("/set_init_pose result") {
            home.findViewById<TextView>(R.id.commandStatus).text == home.getString(R.string.cmd_ok, "set_init_pose")
        }
        val args = ros.calls("/set_init_pose").single().getJSONObject("args")
        // The args must match the configured initial pose: x 1.5, y -2.0 and yaw 0.79.
        assertEquals(listOf(1.5, -2.0, 0.79), listOf(args.getDouble("x"), args.getDouble("y"), args.getDouble("yaw")))
    }

    @Test
    fun sendHomePostsThenLiftsUiPause() {
        fleet.routes["/robot/v1/sendRobotHome"] = "{}"
        val home = open(TopScreenParams.Role.MANAGER)
        tap(home.window.decorView, home.getString(R.string.action_send_home))
        answerDialog()
        waitUntil("send home toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.send_home_ok) }
        // The request carries this robot's id and cancelLoadedOrders false. /set_ui_pause is
        // called with data false after the fleet accepts it.
        val body = fleet.bodies("/robot/v1/sendRobotHome").single()
        assertEquals(ConfigRepository.robotId, body.getString("robotId"))
        assertFalse(body.getBoolean("cancelLoadedOrders"))
        waitUntil("/set_ui_pause") { ros.calls("/set_ui_pause").isNotEmpty() }
        assertFalse(ros.calls("/set_ui_pause").single().getJSONObject("args").getBoolean("data"))
    }

    @Test
    fun failedSendHomeLeavesUiPause() {
        val home = open(TopScreenParams.Role.MANAGER)
        tap(home.window.decorView, home.getString(R.string.action_send_home))
        answerDialog()
        waitUntil("failure toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.send_home_failed) }
        // With no route the post fails, so exactly one toast is shown and the UI pause is left in
        // place.
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(ros.calls("/set_ui_pause").isEmpty())
    }

    @Test
    fun retrieveShowsOnlyWithBlockedOrdersAndOpensTheirCabins() {
        // Order A, with statusCode 14, is counted and B, with 3, is not, so the retrieve card
        // carries 1 and appears once the orders load.
        fleet.routes["/order/transit"] = """{"data":{"order":[
            {"orderId":"A","statusCode":14,"pickup":{"locationName":"Lab"},"delivery":{"locationName":"Desk"}},
            {"orderId":"B","statusCode":3}]}}"""
        fleet.routes["/order/retrieve"] = """{"data":{"cabinIds":["CABIN4","CABIN7"]}}"""
        val home = open(TopScreenParams.Role.ADMIN)
        val label = home.getString(R.string.action_retrieve, 1)
        waitUntil("retrieve card") { cards(home).contains(label) }
        tap(home.window.decorView, label)
        answerDialog()
        waitUntil("cabins opened") { ros.calls("/auto_force_cabin_open").size == 2 }
        // Each cabin id in the retrieve reply is opened through /auto_force_cabin_open in order,
        // and the transit orders are then fetched a second time.
        assertEquals(listOf("CABIN4", "CABIN7"), ros.calls("/auto_force_cabin_open").map { it.getJSONObject("args").getString("data") })
        assertEquals(home.getString(R.string.retrieve_ok), ShadowToast.getTextOfLatestToast())
        assertEquals(ConfigRepository.robotId, fleet.bodies("/order/retrieve").single().getString("robotId"))
        waitUntil("orders refreshed") { fleet.bodies("/order/transit").size == 2 }
    }
}
