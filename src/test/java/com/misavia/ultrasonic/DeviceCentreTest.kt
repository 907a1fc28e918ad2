/*
 * Drives MainActivity, the device centre, and the commands, diagnostics and web tool screens it
 * opens, against the test ROS server ros. open sets the role and connects before launching, tap
 * presses the view with a given label, answerDialog answers the dialog a command raises, and
 * waitUntil polls until an asynchronous reply shows. ros.topics gives a topic the message the
 * screens should receive, ros.failing makes a service answer with the given error, and ros.calls
 * lists the requests each service got, whose args the tests read.
 */
package com.misavia.ultrasonic

import android.content.DialogInterface
import android.widget.GridLayout
import android.widget.TextView
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 7-11, 16 and 17: the device centre (MainActivity) and the screens it opens. */
class DeviceCentreTest : AppTest() {

    /**
     * The role and the connection are in place before launch, so the screen starts with both. A
     * null role means nobody is logged in and gives the default menu.
     */
    private fun open(role: TopScreenParams.Role?): MainActivity {
        ConfigRepository.setCurrentRole(role)
        connect()
        return launch(MainActivity::class.java).get()
    }

    /**
     * Resolves a string by its resource name so that expected menus can be written as lists of
     * names. An unknown name resolves to id 0, and getString then throws.
     */
    private fun label(a: MainActivity, name: String) = a.getString(a.resources.getIdentifier(name, "string", a.packageName))
    private fun status(a: MainActivity) = a.findViewById<TextView>(R.id.commandStatus).text.toString()

    @Test
    fun permissionedMenuFollowsConfigOrderThenDiagnosticsThenTools() {
        val main = open(TopScreenParams.Role.ADMIN)
        // For ADMIN the configured items come first, then diagnostics, then the two calibration
        // tools.
        val expected = listOf(
            "menu_switch_mode", "menu_disengage", "menu_cabin", "menu_localize", "menu_locations", "menu_move",
            "menu_clear_commands", "menu_commands", "menu_dock_undock", "menu_send_home", "menu_diagnostics",
            "menu_zltech", "menu_feetech",
        ).map { label(main, it) }
        assertEquals(expected, texts(main.findViewById<GridLayout>(R.id.menuGrid)))
    }

    @Test
    fun defaultMenuSendsHomeAndShowsEachResult() {
        val main = open(null)
        // With no role the menu has refresh and charging but neither diagnostics nor clear
        // commands, and send home comes before move.
        assertEquals(
            listOf("menu_switch_mode", "menu_disengage", "menu_cabin", "menu_localize", "menu_locations", "menu_refresh",
                "menu_charging", "menu_commands", "menu_send_home", "menu_move", "menu_zltech", "menu_feetech").map { label(main, it) },
            texts(main.findViewById<GridLayout>(R.id.menuGrid)),
        )
        // Send home is expected to lift the UI pause through /set_ui_pause with data false. Making
        // that call fail shows its error in the status line through cmd_failed.
        ros.failing["/set_ui_pause"] = "paused by safety"
        tap(main.window.decorView, label(main, "menu_send_home"))
        answerDialog()
        waitUntil("failed result line") { status(main) == main.getString(R.string.cmd_failed, "paused by safety") }
        assertFalse(ros.calls("/set_ui_pause").single().getJSONObject("args").getBoolean("data"))
        // A successful localize shows cmd_ok with the service name set_init_pose.
        tap(main.window.decorView, label(main, "menu_localize"))
        answerDialog()
        waitUntil("ok result line") { status(main) == main.getString(R.string.cmd_ok, "set_init_pose") }
    }

    @Test
    fun switchModeListsFollowMeAndSendsTheModeKey() {
        val main = open(TopScreenParams.Role.MANAGER)
        // The first dialog is a confirmation, and the mode list opens after it. Picking the follow
        // me label sends the key followme as mode_name.
        tap(main.window.decorView, label(main, "menu_switch_mode"))
        answerDialog()
        val list = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(list).contains(main.getString(R.string.mode_follow_me)))
        tap(list, main.getString(R.string.mode_follow_me))
        waitUntil("/set_operating_mode") { ros.calls("/set_operating_mode").isNotEmpty() }
        assertEquals("followme", ros.calls("/set_operating_mode").single().getJSONObject("args").getString("mode_name"))
    }

    @Test
    fun followMeIsNotOfferedWithoutPermission() {
        // With auto as the one allowed mode, follow me is left out of the list for the default
        // role.
        ConfigStore.applyLiveParams(mapOf("allowed_robot_modes" to """["auto"]"""))
        val main = open(null)
        tap(main.window.decorView, label(main, "menu_switch_mode"))
        answerDialog()
        assertFalse(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.mode_follow_me)))
    }

    @Test
    fun motorsDisengageAndEngage() {
        val main = open(null)
        tap(main.window.decorView, label(main, "menu_disengage"))
        // The disengage dialog has two answers: positive sends data true and neutral sends data
        // false, and the recorded calls keep that order.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        tap(main.window.decorView, label(main, "menu_disengage"))
        answerDialog(DialogInterface.BUTTON_NEUTRAL)
        waitUntil("two motor calls") { ros.calls("/ottonomy_robot_node/disengage_motors").size == 2 }
        assertEquals(listOf(true, false), ros.calls("/ottonomy_robot_node/disengage_motors").map { it.getJSONObject("args").getBoolean("data") })
    }

    @Test
    fun notConnectedCommandSaysSo() {
        val main = open(null)
        // After a disconnect the command reports cmd_not_connected at once, so no waitUntil is
        // needed before the check.
        Ros.disconnect()
        tap(main.window.decorView, label(main, "menu_disengage"))
        answerDialog()
        assertEquals(main.getString(R.string.cmd_not_connected), status(main))
    }

    @Test
    fun reconnectOpensTheConnectionAgain() {
        val main = open(null)
        // The old socket's close then arrives after the new one opened, and must not end it.
        ros.closeDelayMs = 200
        // requestCount 2 means the server saw a second handshake, and Ros must report connected on
        // it.
        tap(main.window.decorView, label(main, "menu_refresh"))
        waitUntil("second connection") { ros.server.requestCount == 2 && Ros.isConnected() }
        waitUntil("connected after reconnect") {
            main.findViewById<TextView>(R.id.connText).text == main.getString(R.string.conn_connected)
        }
        // Waiting past the 200 ms delayed close and then running pending main-looper work gives a
        // late close its chance to end the connection, which must not happen.
        Thread.sleep(500); idle()
        assertTrue(Ros.isConnected())
        assertEquals(main.getString(R.string.conn_connected), main.findViewById<TextView>(R.id.connText).text.toString())
    }

    @Test
    fun activeCommandsListAndClear() {
        // The header's action_id must be ignored, and just the two entries under commands become
        // rows.
        ros.topics[Ros.CLOUD_CMD_TOPIC] = JSONObject()
            .put("header", JSONArray().put(JSONObject().put("action_id", "ignored")))
            .put("commands", JSONArray()
                .put(JSONObject().put("action_id", "7").put("action_type", "EXPECTUNLOAD").put("location_name", "Desk").put("action_message", "QUEUED"))
                .put(JSONObject().put("action_id", "8").put("action_type", "DANCE").put("location_name", "").put("action_message", "Done")))
        val main = open(TopScreenParams.Role.ADMIN)
        tap(main.window.decorView, label(main, "menu_commands"))
        val commands = next(main, CommandsActivity::class.java)
        val list = commands.findViewById<android.widget.LinearLayout>(R.id.commandsList)
        waitUntil("command rows") { texts(list).size == 2 }
        // EXPECTUNLOAD with a location becomes the drop-at label for Desk, while DANCE with an
        // empty location shows its type. Messages are lower-cased: QUEUED becomes queued and Done
        // becomes done.
        assertEquals(
            listOf(
                commands.getString(R.string.command_row_label, "7", commands.getString(R.string.action_drop_at, "Desk"), "queued"),
                commands.getString(R.string.command_row_label, "8", "DANCE", "done"),
            ),
            texts(list),
        )
        // Clearing is confirmed, then calls /clear_command once and toasts interrupt_sent. With
        // the service failing, the same steps toast interrupt_not_sent.
        tap(commands.window.decorView, commands.getString(R.string.clear_commands_action))
        answerDialog()
        waitUntil("sent toast") { ShadowToast.getTextOfLatestToast() == commands.getString(R.string.interrupt_sent) }
        assertEquals(1, ros.calls("/clear_command").size)
        ros.failing["/clear_command"] = "busy"
        tap(commands.window.decorView, commands.getString(R.string.clear_commands_action))
        answerDialog()
        waitUntil("not sent toast") { ShadowToast.getTextOfLatestToast() == commands.getString(R.string.interrupt_not_sent) }
    }

    @Test
    fun diagnosticsShowsRobotInfoEnginesAndResets() {
        ros.topics[Ros.ROBOT_INFO_TOPIC] = JSONObject().put("id", "R7").put("status", "IDLE").put("payload_status", "EMPTY")
            .put("battery_charge", 80).put("battery_status", "charging").put("distance_travelled", 12.34).put("teleop_pause", true)
        ros.topics[Ros.NX_DIAGNOSTIC_TOPIC] = JSONObject().put("error_message", JSONArray().put("MOTOR_FAULT"))
        ros.topics[Ros.AGX_DIAGNOSTIC_TOPIC] = JSONObject().put("error_message", JSONArray())
        ros.topics[Ros.RS_NANO_DIAGNOSTIC_TOPIC] = JSONObject().put("error_message", JSONArray().put("CAMERA_LOST"))
        ros.topics[Ros.SYSTEM_DIAGNOSTICS_TOPIC] = JSONObject().put("status", JSONArray()
            .put(JSONObject().put("name", "lidar").put("message", "OK").put("level", 0)))
        val main = open(TopScreenParams.Role.ADMIN)
        tap(main.window.decorView, label(main, "menu_diagnostics"))
        val diag = next(main, DiagnosticsActivity::class.java)
        val list = diag.findViewById<android.widget.LinearLayout>(R.id.diagnosticsList)
        // 80 and charging fill the battery label, teleop_pause true shows yes, and an empty
        // error_message list reads SYSTEM_OK. Each system status entry becomes name: message
        // (level n). containsAll leaves any other rows and the order unchecked.
        val wanted = listOf(
            diag.getString(R.string.robot_info_id_label, "R7"),
            diag.getString(R.string.robot_info_battery_label, 80, "charging"),
            diag.getString(R.string.robot_info_distance_label, 12.34),
            diag.getString(R.string.robot_info_teleop_label, diag.getString(R.string.yes)),
            diag.getString(R.string.control_engine_label, "MOTOR_FAULT"),
            diag.getString(R.string.ai_engine_label, "SYSTEM_OK"),
            diag.getString(R.string.perception_engine_label, "CAMERA_LOST"),
            "lidar: OK (level 0)",
        )
        waitUntil("diagnostics rows") { texts(list).containsAll(wanted) }
        tap(diag.window.decorView, diag.getString(R.string.reset_diagnostics_action))
        waitUntil("reset toast") { ShadowToast.getTextOfLatestToast() == diag.getString(R.string.reset_diagnostics_ok) }
        assertEquals(1, ros.calls("/reset_diagnostics").size)
        // Leaving the screen ends its subscriptions.
        launchedLast().pause().stop().destroy()
        // The check looks for an unsubscribe op on the system diagnostics topic.
        waitUntil("unsubscribe") { ros.ops("unsubscribe").any { it.optString("topic") == Ros.SYSTEM_DIAGNOSTICS_TOPIC } }
    }

    @Test
    fun calibrationToolsOpenOnlyInCalibrationMode() {
        val main = open(TopScreenParams.Role.ADMIN)
        tap(main.window.decorView, label(main, "menu_zltech"))
        // Outside calibration mode the tool item toasts calib_only and starts no activity.
        assertEquals(main.getString(R.string.calib_only), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).nextStartedActivity)

        ros.publish(Ros.CURRENT_OPERATING_MODE_TOPIC, JSONObject().put("data", "calibration"))
        val grid = main.findViewById<GridLayout>(R.id.menuGrid)
        // Publishing calibration on the mode topic enables the tools, and the last grid item
        // reaching full alpha is the sign to wait for.
        waitUntil("calibration mode") { grid.getChildAt(grid.childCount - 1).alpha == 1f }
        tap(main.window.decorView, label(main, "menu_feetech"))
        val tool = next(main, WebToolActivity::class.java)
        assertEquals("http://127.0.0.1:3002", shadowOf(tool.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The tool's title is the menu label with its line breaks turned into spaces.
        assertEquals(main.getString(R.string.menu_feetech).replace("\n", " "), tool.findViewById<TextView>(R.id.title).text.toString())
    }
}
