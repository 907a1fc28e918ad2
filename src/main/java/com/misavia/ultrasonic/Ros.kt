/*
 * Keeps one rosbridge JSON connection over an OkHttp WebSocket and wraps robot services and topics
 * as one-call helpers. connect builds a ws or wss URL, opens the socket and hands its events to
 * Listener, which sets connected, posts Status changes and replays subscriptions on open. Service
 * helpers build args and go through callService, which records each request id in pendingCalls so
 * handleServiceResponse can map the reply back to a service name. Topic helpers keep per-topic
 * callback lists and send subscribe or unsubscribe ops only when the first callback arrives or the
 * last one leaves. Every user callback is posted to the main looper.
 */
package com.misavia.ultrasonic

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * A process-wide singleton: all fields below are shared by every caller, so only one connection is
 * open at a time.
 */
object Ros {

    private const val TAG = "RosbridgeClient"

    // ── Hosts & ports ────────────────────────────────────────────────────────
    const val DEFAULT_HOST        = "192.168.1.102"
    /**
     * Used by connect when no port is passed; buildUrl adds it only when the host text has no port
     * of its own.
     */
    const val DEFAULT_PORT        = 9090
    const val ZLTECH_PORT         = 8090
    const val FEETECH_PORT        = 3002

    // ── Dock / undock / elevator ─────────────────────────────────────────────
    const val UNDOCK_SERVICE             = "/undock_command"          // ottonomy_msgs/DockAction
    const val MANUAL_DOCK_SERVICE        = "/manual_dock_command"     // ottonomy_msgs/DockAction
    const val SET_FLOOR_SERVICE          = "/elevator/set_floor"      // std_srvs/Empty
    const val SET_ELEVATOR_SERVICE       = "/elevator/set_elevator"   // ottonomy_msgs/SetInt
    const val ELEVATOR_FORCE_FINISH_SERVICE = "/elevator/force_finish_action" // std_srvs/Empty
    const val SET_CART_DRIVE_SERVICE     = "/set_cart_drive"          // std_srvs/SetBool
    const val START_BARCODE_SERVICE      = "/start_barcode"           // std_srvs/SetBool
    const val SET_BARCODE_SERVICE        = "/set_barcode"             // ottonomy_msgs/StringSrv

    // ── Robot control ────────────────────────────────────────────────────────
    const val DISENGAGE_SERVICE          = "/ottonomy_robot_node/disengage_motors" // std_srvs/SetBool
    const val OPMODE_SERVICE             = "/set_operating_mode"      // ottonomy_msgs/SetOperatingMode
    const val SET_INIT_POSE_SERVICE      = "/set_init_pose"           // ottonomy_msgs/setInitialPoseService
    const val CLEAR_COMMAND_SERVICE      = "/clear_command"           // std_srvs/Empty
    const val SET_UI_PAUSE_SERVICE       = "/set_ui_pause"            // std_srvs/SetBool
    const val SET_DOOR_CONFIRMATION_SERVICE = "/set_door_action_confirmation" // std_srvs/Empty

    // ── Commands ─────────────────────────────────────────────────────────────
    const val AUTO_FORCE_CABIN_OPEN_SERVICE = "/auto_force_cabin_open" // ottonomy_msgs/StringSrv
    const val CABIN_SERVICE              = "/set_cabins"              // ottonomy_msgs/SetCabinState
    const val FORCE_CABIN_OPEN_SERVICE   = "/force_cabin_open"        // ottonomy_msgs/StringSrv
    const val RESET_CABIN_SERVICE        = "/reset_cabin"             // ottonomy_msgs/StringSrv
    const val LOAD_EXTRA_CABIN_SERVICE   = "/load_extra_cabin"        // ottonomy_msgs/LoadExtraCabin
    const val SET_PIN_SERVICE            = "/set_pin"                 // ottonomy_msgs/StringSrv
    const val COMPLETE_LOADING_SERVICE   = "/complete_loading_request" // std_srvs/SetBool
    const val REQUEST_LOAD_SERVICE       = "/request_load"            // std_srvs/SetBool
    const val RESET_DIAGNOSTICS_SERVICE  = "/reset_diagnostics"       // std_srvs/Empty
    const val START_STOP_MAPPING_SERVICE = "/start_mapping_logger"    // std_srvs/SetBool
    const val DELETE_LOGS_SERVICE        = "/delete_logs"             // std_srvs/SetBool

    // ── Telemetry / pub-sub topics ───────────────────────────────────────────
    const val CABIN_STATE_TOPIC          = "/cabin_state"                   // ottonomy_msgs/CabinState
    /**
     * These three diagnostic topics share DIAGNOSTIC_TYPE, so their subscribe helpers differ only
     * by topic name.
     */
    const val AGX_DIAGNOSTIC_TOPIC       = "/agx_ottonomy_diagnostic/ottonomy_system_status"
    const val NX_DIAGNOSTIC_TOPIC        = "/drive_nx_ottonomy_diagnostic/ottonomy_system_status"
    const val RS_NANO_DIAGNOSTIC_TOPIC   = "/rs_nano_ottonomy_diagnostic/ottonomy_system_status"
    const val DOCKING_STATE_TOPIC        = "/docking_state"                 // ottonomy_msgs/DockingState
    const val ELEVATOR_DATA_TOPIC        = "/elevator_data"                 // ottonomy_msgs/ElevatorStatus
    const val CURRENT_OPERATING_MODE_TOPIC = "/current_operating_mode"      // std_msgs/String
    const val CLOUD_CMD_TOPIC            = "/cloud_cmd"                     // ottonomy_msgs/CloudCommandList
    const val ROBOT_INFO_TOPIC           = "/ottonomy_robot_node/robot_info" // ottonomy_msgs/RobotInfo
    const val TELTONIKA_RSSI_TOPIC       = "/teltonika_rssi/rssi_value"     // std_msgs/Int16
    const val ROBOT_STATUS_TOPIC         = "/robot_status"                  // thirdparty_msgs/RobotSatus
    const val LOG_WRITING_STATUS_TOPIC   = "/log_writing_status"            // std_msgs/Bool
    const val IMU_TOPIC                  = "/imu/data"                      // sensor_msgs/Imu
    const val OUSTER_LIDAR_TOPIC         = "/ouster/lidar_packets"          // ouster_ros/PacketMsg
    const val SYSTEM_DIAGNOSTICS_TOPIC   = "/diagnostics"                   // diagnostic_msgs/DiagnosticArray

    // Message type strings (needed for subscribe ops)
    private const val CABIN_STATE_TYPE     = "ottonomy_msgs/CabinState"
    /**
     * Type strings are sent verbatim in subscribe and call_service ops, so they must match the
     * robot's type names character for character.
     */
    private const val DIAGNOSTIC_TYPE      = "ottonomy_msgs/OttonomyDiagnostics"
    private const val DOCKING_STATE_TYPE   = "ottonomy_msgs/DockingState"
    private const val ELEVATOR_DATA_TYPE   = "ottonomy_msgs/ElevatorStatus"
    private const val CURRENT_OPERATING_MODE_TYPE = "std_msgs/String"
    private const val CLOUD_CMD_TYPE       = "ottonomy_msgs/CloudCommandList"
    private const val ROBOT_INFO_TYPE      = "ottonomy_msgs/RobotInfo"
    private const val TELTONIKA_RSSI_TYPE  = "std_msgs/Int16"
    private const val ROBOT_STATUS_TYPE    = "thirdparty_msgs/RobotSatus"
    private const val LOG_WRITING_STATUS_TYPE = "std_msgs/Bool"
    private const val IMU_TYPE             = "sensor_msgs/Imu"
    private const val OUSTER_LIDAR_TYPE    = "ouster_ros/PacketMsg"
    private const val SYSTEM_DIAGNOSTICS_TYPE = "diagnostic_msgs/DiagnosticArray"
    private const val SET_INIT_POSE_TYPE   = "ottonomy_msgs/setInitialPoseService"
    private const val SET_UI_PAUSE_TYPE    = "std_srvs/SetBool"
    private const val SET_CART_DRIVE_TYPE  = "std_srvs/SetBool"
    private const val START_BARCODE_TYPE   = "std_srvs/SetBool"
    private const val SET_BARCODE_TYPE     = "ottonomy_msgs/StringSrv"
    private const val MANUAL_DOCK_TYPE     = "ottonomy_msgs/DockAction"


    // Service type strings
    private const val DISENGAGE_TYPE       = "std_srvs/SetBool"
    private const val SET_FLOOR_TYPE       = "std_srvs/Empty"
    private const val ELEVATOR_FORCE_FINISH_TYPE = "std_srvs/Empty"

    private const val SET_ELEVATOR_TYPE    = "ottonomy_msgs/SetInt"
    private const val UNDOCK_TYPE       = "ottonomy_msgs/DockAction"

    private const val CLEAR_COMMAND_TYPE   = "std_srvs/Empty"
    private const val SET_DOOR_CONFIRMATION_TYPE = "std_srvs/Empty"

    private const val CABIN_TYPE              = "ottonomy_msgs/SetCabinState"
    private const val AUTO_FORCE_CABIN_OPEN_TYPE = "ottonomy_msgs/StringSrv"

    private const val FORCE_CABIN_OPEN_TYPE   = "ottonomy_msgs/StringSrv"
    private const val RESET_CABIN_TYPE        = "ottonomy_msgs/StringSrv"

    private const val LOAD_EXTRA_CABIN_TYPE   = "ottonomy_msgs/LoadExtraCabin"
    private const val SET_PIN_TYPE            = "ottonomy_msgs/StringSrv"

    private const val REQUEST_LOAD_TYPE      = "std_srvs/SetBool"

    private const val COMPLETE_LOADING_TYPE   = "std_srvs/SetBool"

    private const val RESET_DIAGNOSTICS_TYPE  = "std_srvs/Empty"

    private const val START_STOP_MAPPING_TYPE = "std_srvs/SetBool"

    private const val DELETE_LOGS_TYPE        = "std_srvs/SetBool"

    private const val OPMODE_TYPE          = "ottonomy_msgs/SetOperatingMode"

    /**
     * Subscribed on every open as std_msgs/Int32; handlePublish stores its data in lastTest and
     * forwards it to onTest.
     */
    private const val TEST_TOPIC           = "/test"

    // ── State ────────────────────────────────────────────────────────────────
    @Volatile internal var connected = false
    /**
     * Listener's onClosed and onFailure compare their socket with this one to ignore events from a
     * socket that connect has already replaced; it is null after disconnect.
     */
    @Volatile private var webSocket: WebSocket? = null
    /**
     * Holds the raw text last passed to connect, which may include a scheme, port or path;
     * bareHost strips those for tool URLs.
     */
    var host: String = DEFAULT_HOST
        private set

    // ── Callbacks (invoked on main thread) ──────────────────────────────────
    var onStatus: ((Status) -> Unit)? = null
    var onTest:   ((Int) -> Unit)?    = null
    /**
     * Receives the service name rather than the call id, plus a success flag and a message derived
     * in handleServiceResponse.
     */
    var onServiceResult: ((service: String, ok: Boolean, message: String) -> Unit)? = null

    /**
     * CONNECTING is posted by connect before the socket opens, DISCONNECTED after a close and
     * ERROR after a failure.
     */
    enum class Status { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

    /**
     * OkHttp calls Listener on its own threads, so every callback is posted through this handler
     * to reach the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // wss uses the platform's trusted certificates and OkHttp's hostname check.
    private val client: OkHttpClient = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Starts at 1; getAndIncrement gives unique ids across threads, producing call_1, call_2 and
     * so on.
     */
    private val callId = AtomicInteger(1)
    /**
     * Stays null until the first /test publish that carries a data field.
     */
    private var lastTest: Int? = null
    /**
     * Entries are added by callService and removed by handleServiceResponse or wiped by
     * disconnect, so a reply that arrives after disconnect is dropped.
     */
    private val pendingCalls = ConcurrentHashMap<String, String>() // id -> service

    // ── Tool URL helpers ─────────────────────────────────────────────────────
    fun bareHost(): String =
        host.trim()
            .removePrefix("wss://")
            .removePrefix("ws://")
            .removePrefix("https://")
            .removePrefix("http://")
            .substringBefore('/')
            .substringBefore(':')

    fun toolUrl(port: Int): String = "http://${bareHost()}:$port"

    // ── Connection ───────────────────────────────────────────────────────────
    fun isConnected(): Boolean = connected

    fun lastTestValue(): Int? = lastTest

    /**
     * connected stays false until Listener.onOpen runs, so any service call made before then
     * returns null and sends nothing.
     */
    fun connect(host: String = this.host, port: Int = DEFAULT_PORT) {
        // host is stored before anything else so bareHost and later default calls use the new
        // target.
        this.host = host
        // Closes the old socket and clears its pending calls before the new one is assigned; once
        // webSocket points at the new socket, the old socket's late close or failure events fail
        // Listener's identity check.
        disconnect()
        val url = buildUrl(host, port)
        // The status is posted, so the CONNECTING callback runs on the main thread after this
        // method returns.
        postStatus(Status.CONNECTING)
        val request = Request.Builder().url(url).build()
        webSocket = client.newWebSocket(request, Listener())
        Log.i(TAG, "Connecting to $url")
    }

    /**
     * connected is cleared first so callService and subscribe stop sending. Topic listeners and
     * their types are kept, so the next onOpen replays them. When this is called on its own,
     * webSocket is null afterwards, so the closed socket's onClosed still posts DISCONNECTED.
     */
    fun disconnect() {
        connected = false
        webSocket?.close(1000, "client disconnect")
        webSocket = null
        pendingCalls.clear()
    }

    private fun buildUrl(input: String, defaultPort: Int): String {
        val trimmed = input.trim()
        val schemeAndRest = when {
            // For example, "robot.local/ws" with port 9090 has no scheme and becomes rest
            // "robot.local" with scheme wss.
            trimmed.startsWith("wss://", ignoreCase = true) -> trimmed.substring(6) to "wss"
            trimmed.startsWith("ws://", ignoreCase = true) -> trimmed.substring(5) to "ws"
            else -> trimmed to "wss"
        }
        val (rest, scheme) = schemeAndRest
        val hostPort = rest.substringBefore('/')
        val hostWithPort = if (hostPort.contains(':')) rest else "$hostPort:$defaultPort${rest.removePrefix(hostPort)}"
        return "$scheme://$hostWithPort"
    }

    // ── Service helpers (called from UI callbacks) ──────────────────────────
    fun setMotorsDisengaged(disengage: Boolean): String? {
        // Like every helper below, this returns the call id from callService, or null with nothing
        // sent when not connected.
        val args = JSONObject().put("data", disengage)
        return callService(DISENGAGE_SERVICE, DISENGAGE_TYPE, args)
    }

    fun setOperatingMode(modeName: String): String? {
        val args = JSONObject().put("mode_name", modeName)
        return callService(OPMODE_SERVICE, OPMODE_TYPE, args)
    }

    fun setCabinState(cabinName: String, state: Int): String? {
        // The led field gets an empty name and zero color, alpha and pattern values, so only name
        // and state carry caller data.
        val args = JSONObject()
            .put("name", cabinName)
            .put("state", state)
            .put(
                "led", JSONObject()
                    .put("name", "")
                    .put("red", 0)
                    .put("green", 0)
                    .put("blue", 0)
                    .put("alpha", 0)
                    .put("pattern", 0),
            )
        return callService(CABIN_SERVICE, CABIN_TYPE, args)
    }

    fun autoForceCabinOpen(cabinNum: String): String? {
        val args = JSONObject().put("data", cabinNum)
        return callService(AUTO_FORCE_CABIN_OPEN_SERVICE, AUTO_FORCE_CABIN_OPEN_TYPE, args)
    }

    fun forceCabinOpen(cabinNum: String): String? {
        val args = JSONObject().put("data", cabinNum)
        return callService(FORCE_CABIN_OPEN_SERVICE, FORCE_CABIN_OPEN_TYPE, args)
    }

    fun resetCabin(data: String): String? {
        val args = JSONObject().put("data", data)
        return callService(RESET_CABIN_SERVICE, RESET_CABIN_TYPE, args)
    }

    fun loadExtraCabin(orderId: String, extraCabinCount: Int): String? {
        // The caller's order id and count map to the keys order_id and num_extra_cabins.
        val args = JSONObject()
            .put("order_id", orderId)
            .put("num_extra_cabins", extraCabinCount)
        return callService(LOAD_EXTRA_CABIN_SERVICE, LOAD_EXTRA_CABIN_TYPE, args)
    }

    fun setPin(pin: String): String? {
        val args = JSONObject().put("data", pin)
        return callService(SET_PIN_SERVICE, SET_PIN_TYPE, args)
    }

    fun completeLoadingRequest(): String? {
        // The data flag is always true; this helper and requestLoad take no argument.
        val args = JSONObject().put("data", true)
        return callService(COMPLETE_LOADING_SERVICE, COMPLETE_LOADING_TYPE, args)
    }

    fun requestLoad(): String? {
        val args = JSONObject().put("data", true)
        return callService(REQUEST_LOAD_SERVICE, REQUEST_LOAD_TYPE, args)
    }

    /**
     * Services with no request fields are sent an empty args object.
     */
    fun resetDiagnostics(): String? =
        callService(RESET_DIAGNOSTICS_SERVICE, RESET_DIAGNOSTICS_TYPE, JSONObject())

    fun startStopMapping(recording: Boolean): String? {
        val args = JSONObject().put("data", recording)
        return callService(START_STOP_MAPPING_SERVICE, START_STOP_MAPPING_TYPE, args)
    }

    fun deleteLogs(): String? {
        val args = JSONObject().put("data", true)
        return callService(DELETE_LOGS_SERVICE, DELETE_LOGS_TYPE, args)
    }

    // ── Dock / command services ──────────────────────────────────────────────

    /** /manual_dock_command — ottonomy_msgs/DockAction. The args are sent as given. */
    fun setManualDock(args: JSONObject): String? =
        callService(MANUAL_DOCK_SERVICE, MANUAL_DOCK_TYPE, args)

    /** /undock_command — ottonomy_msgs/DockAction. The args are sent as given. */
    fun setUndock(args: JSONObject): String? =
        callService(UNDOCK_SERVICE, UNDOCK_TYPE, args)

    /** /elevator/set_floor — std_srvs/Empty */
    fun setFloor(): String? =
        callService(SET_FLOOR_SERVICE, SET_FLOOR_TYPE, JSONObject())

    /** /elevator/set_elevator — ottonomy_msgs/SetInt */
    fun setElevator(elevatorIndex: Int): String? {
        // The elevator index is sent unchanged as data, with no range check here.
        val args = JSONObject().put("data", elevatorIndex)
        return callService(SET_ELEVATOR_SERVICE, SET_ELEVATOR_TYPE, args)
    }

    /** /elevator/force_finish_action — std_srvs/Empty */
    fun setRobotInsideElevator(): String? =
        callService(ELEVATOR_FORCE_FINISH_SERVICE, ELEVATOR_FORCE_FINISH_TYPE, JSONObject())

    /** /set_init_pose — ottonomy_msgs/setInitialPoseService.
     *  mode is sent empty and frame_id is fixed to "map". z is omitted when null. */
    fun setInitialPose(x: Double, y: Double, yaw: Double, z: Double? = null): String? {
        val args = JSONObject()
            .put("mode", "")
            .put("frame_id", "map")
            .put("x", x)
            .put("y", y)
            .put("yaw", yaw)
        // z is only added when given, so the args have either five or six keys.
        if (z != null) args.put("z", z)
        return callService(SET_INIT_POSE_SERVICE, SET_INIT_POSE_TYPE, args)
    }

    /** /set_door_action_confirmation — std_srvs/Empty. */
    fun setDoorConfirmation(): String? =
        callService(SET_DOOR_CONFIRMATION_SERVICE, SET_DOOR_CONFIRMATION_TYPE, JSONObject())

    /** /clear_command — std_srvs/Empty. */
    fun clearCommand(): String? =
        callService(CLEAR_COMMAND_SERVICE, CLEAR_COMMAND_TYPE, JSONObject())

    /** /set_ui_pause — std_srvs/SetBool. */
    fun setUiPause(pause: Boolean): String? {
        val args = JSONObject().put("data", pause)
        return callService(SET_UI_PAUSE_SERVICE, SET_UI_PAUSE_TYPE, args)
    }

    /** /set_cart_drive — std_srvs/SetBool. */
    fun setCartDrive(enable: Boolean): String? {
        val args = JSONObject().put("data", enable)
        return callService(SET_CART_DRIVE_SERVICE, SET_CART_DRIVE_TYPE, args)
    }

    /** /start_barcode — std_srvs/SetBool. */
    fun startBarcode(enable: Boolean): String? {
        val args = JSONObject().put("data", enable)
        return callService(START_BARCODE_SERVICE, START_BARCODE_TYPE, args)
    }

    /** /set_barcode — ottonomy_msgs/StringSrv. */
    fun setBarcode(barcode: String): String? {
        val args = JSONObject().put("data", barcode)
        return callService(SET_BARCODE_SERVICE, SET_BARCODE_TYPE, args)
    }

    // ── Topic subscription helpers ───────────────────────────────────────────
    fun subscribeCabinState(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(CABIN_STATE_TOPIC, CABIN_STATE_TYPE, callback)
    /**
     * Each subscribe helper returns the closure from subscribe; calling that closure removes the
     * callback that was passed in.
     */
    fun subscribeAgxDiagnostics(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(AGX_DIAGNOSTIC_TOPIC, DIAGNOSTIC_TYPE, callback)
    fun subscribeNxDiagnostics(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(NX_DIAGNOSTIC_TOPIC, DIAGNOSTIC_TYPE, callback)
    fun subscribeRsNanoDiagnostics(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(RS_NANO_DIAGNOSTIC_TOPIC, DIAGNOSTIC_TYPE, callback)
    fun subscribeDockingState(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(DOCKING_STATE_TOPIC, DOCKING_STATE_TYPE, callback)
    fun subscribeElevatorData(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(ELEVATOR_DATA_TOPIC, ELEVATOR_DATA_TYPE, callback)
    fun subscribeCurrentOperatingMode(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(CURRENT_OPERATING_MODE_TOPIC, CURRENT_OPERATING_MODE_TYPE, callback)
    fun subscribeCloudCommands(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(CLOUD_CMD_TOPIC, CLOUD_CMD_TYPE, callback)
    fun subscribeRobotInfo(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(ROBOT_INFO_TOPIC, ROBOT_INFO_TYPE, callback)
    fun subscribeTeltonikaRssi(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(TELTONIKA_RSSI_TOPIC, TELTONIKA_RSSI_TYPE, callback)
    fun subscribeRobotStatus(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(ROBOT_STATUS_TOPIC, ROBOT_STATUS_TYPE, callback)
    fun subscribeLogWritingStatus(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(LOG_WRITING_STATUS_TOPIC, LOG_WRITING_STATUS_TYPE, callback)
    fun subscribeImu(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(IMU_TOPIC, IMU_TYPE, callback)
    fun subscribeOusterLidar(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(OUSTER_LIDAR_TOPIC, OUSTER_LIDAR_TYPE, callback)
    fun subscribeSystemDiagnostics(callback: (JSONObject) -> Unit): () -> Unit =
        subscribe(SYSTEM_DIAGNOSTICS_TOPIC, SYSTEM_DIAGNOSTICS_TYPE, callback)

    /**
     * Maps each topic to its callbacks. CopyOnWriteArrayList lets main-thread iteration in
     * handleGenericPublish run while subscribe or an unsubscribe closure changes the list.
     */
    private val genericTopicListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(JSONObject) -> Unit>>()
    /**
     * Maps each topic to its type, kept so resubscribeGenericTopics can resend subscribe ops for
     * every topic that still has callbacks.
     */
    private val genericSubscriptionTypes = ConcurrentHashMap<String, String>()
    /**
     * Subscribing while disconnected only records the callback; onOpen sends the op later through
     * resubscribeGenericTopics.
     */
    private fun subscribe(topic: String, type: String, callback: (JSONObject) -> Unit): () -> Unit {
        val list = genericTopicListeners.getOrPut(topic) { CopyOnWriteArrayList() }
        // Only the first callback for a topic triggers a subscribe op; for example, two screens on
        // the same topic produce one op and share every message.
        val wasEmpty = list.isEmpty()
        list.add(callback)
        genericSubscriptionTypes[topic] = type
        if (wasEmpty && connected) sendSubscribe(topic, type)
        // The closure removes one occurrence of this callback by identity. The unsubscribe op and
        // the map entries go only when no callbacks remain.
        return {
            list.remove(callback)
            if (list.isEmpty()) {
                genericTopicListeners.remove(topic)
                genericSubscriptionTypes.remove(topic)
                if (connected) sendUnsubscribe(topic)
            }
        }
    }

    /**
     * When disconnected, this returns null without recording or sending anything.
     */
    private fun callService(service: String, type: String, args: JSONObject): String? {
        if (!connected) return null
        val id = "call_${callId.getAndIncrement()}"
        // The id is recorded before sending so that a fast reply can already find it. It stays
        // until a matching service_response arrives or disconnect clears it.
        pendingCalls[id] = service
        val msg = JSONObject()
            .put("op", "call_service")
            .put("id", id)
            .put("service", service)
            .put("type", type)
            .put("args", args)
        webSocket?.send(msg.toString())
        return id
    }

    /**
     * The id "sub:/test" follows the same "sub:" plus topic form as sendSubscribe.
     */
    private fun subscribeTest() {
        val msg = JSONObject()
            .put("op", "subscribe")
            .put("id", "sub:$TEST_TOPIC")
            .put("topic", TEST_TOPIC)
            .put("type", "std_msgs/Int32")
        webSocket?.send(msg.toString())
    }

    private fun postStatus(status: Status) {
        mainHandler.post { onStatus?.invoke(status) }
    }

    /**
     * Runs on the socket thread for every publish, but only /test messages with data pass. A data
     * value that getInt cannot read as an int throws; onMessage catches it, and
     * handleGenericPublish is skipped for that frame.
     */
    private fun handlePublish(root: JSONObject) {
        if (root.optString("topic") != TEST_TOPIC) return
        val msg = root.optJSONObject("msg") ?: return
        if (!msg.has("data")) return
        val value = msg.getInt("data")
        lastTest = value
        mainHandler.post { onTest?.invoke(value) }
    }

    // ── Generic subscription helpers ─────────────────────────────────────────

    private fun sendSubscribe(topic: String, type: String) {
        // The id is "sub:" plus the topic, so the unsubscribe op for the same topic carries the
        // same id.
        val msg = JSONObject()
            .put("op", "subscribe")
            .put("id", "sub:$topic")
            .put("topic", topic)
            .put("type", type)
        webSocket?.send(msg.toString())
    }

    private fun sendUnsubscribe(topic: String) {
        val msg = JSONObject()
            .put("op", "unsubscribe")
            .put("id", "sub:$topic")
            .put("topic", topic)
        webSocket?.send(msg.toString())
    }

    /** Re-subscribe all active generic topics after reconnect. */
    private fun resubscribeGenericTopics() {
        // Sends every recorded topic, since the new socket carries none of the old socket's
        // subscriptions.
        for ((topic, type) in genericSubscriptionTypes) {
            sendSubscribe(topic, type)
        }
    }

    /**
     * The listener list is looked up on the socket thread and called on the main thread. Every
     * callback for the topic gets the same msg object, so a callback that changes it affects the
     * callbacks after it.
     */
    private fun handleGenericPublish(root: JSONObject) {
        val topic = root.optString("topic")
        val listeners = genericTopicListeners[topic] ?: return
        val msg = root.optJSONObject("msg") ?: return
        mainHandler.post { listeners.forEach { it(msg) } }
    }

    /**
     * Replies whose id is not pending are dropped; this covers unknown ids, a second reply for the
     * same id, and replies after disconnect.
     */
    private fun handleServiceResponse(root: JSONObject) {
        val id = root.optString("id")
        val service = pendingCalls.remove(id) ?: return
        val result = root.optBoolean("result", false)
        val values = root.optJSONObject("values")
        // success comes from values.success when present, otherwise from the top-level result. For
        // example, {"result":true,"values":{"success":false,"message":"busy"}} gives success false
        // and message "busy".
        val success = values?.optBoolean("success", result) ?: result
        // For {"result":false,"values":"service not found"}, optJSONObject returns null for the
        // string, so success is false and the message is the string itself. With values missing,
        // the message is "call failed".
        val message = when {
            values?.has("message") == true -> values.optString("message", "")
            result -> ""
            else -> root.optString("values", "call failed")
        }
        Log.d(TAG, "service_response for $service: $root")
        mainHandler.post { onServiceResult?.invoke(service, success, message) }
    }

    // ── WebSocket listener ───────────────────────────────────────────────────
    private class Listener : WebSocketListener() {
        /**
         * connected is set before the CONNECTED status is posted, so helpers called from that
         * callback can already send.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            connected = true
            Log.i(TAG, "Connected")
            postStatus(Status.CONNECTED)
            subscribeTest()
            resubscribeGenericTopics()

        }

        /**
         * Unparseable text and exceptions from the handlers are logged and the frame is skipped;
         * ops other than the three below are ignored.
         */
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val root = JSONObject(text)
                when (root.optString("op")) {
                    "publish" -> {
                        handlePublish(root)
                        // Both run for every publish. handlePublish only acts on /test, so a /test
                        // publish also reaches any generic listeners for that topic.
                        handleGenericPublish(root)
                    }
                    "service_response" -> handleServiceResponse(root)
                    "status" -> Log.d(TAG, "rosbridge status: $text")
                }
            } catch (e: Exception) {
                Log.w(TAG, "Bad message: ${e.message}")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the peer's close with code 1000 so the handshake finishes and onClosed
            // follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A socket replaced by a reconnect may close after the new one opened; it changes nothing.
            if (Ros.webSocket != null && webSocket !== Ros.webSocket) return
            connected = false
            Log.i(TAG, "Closed: $code $reason")
            postStatus(Status.DISCONNECTED)
        }

        /**
         * Uses the same stale-socket check as onClosed. It posts ERROR instead of DISCONNECTED,
         * leaves pendingCalls untouched and does not reconnect, so a new connect call is needed.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (Ros.webSocket != null && webSocket !== Ros.webSocket) return
            connected = false
            Log.e(TAG, "WebSocket failure", t)
            postStatus(Status.ERROR)
        }
    }
}
