package com.misavia.ultrasonic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject

/**
 * The app's one door to [Ros]: its status and service results as flows, its topics as flows that
 * subscribe while collected, and its service calls, each returning Ros's call id (null when not
 * sent).
 */
object RosRepository {

    private val _status = MutableStateFlow(if (Ros.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING)
    val status: StateFlow<Ros.Status> = _status.asStateFlow()

    /** Every screen's view model collects this at once, so each result goes to all collectors. */
    private val _serviceResult = MutableSharedFlow<RosServiceResult>(extraBufferCapacity = 64)
    val serviceResult: SharedFlow<RosServiceResult> = _serviceResult.asSharedFlow()

    init {
        Ros.onStatus = { _status.value = it }
        Ros.onServiceResult = { service, ok, message -> _serviceResult.tryEmit(RosServiceResult(service, ok, message)) }
    }

    fun isConnected(): Boolean = Ros.isConnected()

    /** Opens the rosbridge connection to the `ros_host` setting, or to [Ros.DEFAULT_HOST] without one. */
    fun connect() = Ros.connect(ConfigStore.getString("ros_host").ifBlank { Ros.DEFAULT_HOST })

    fun setMotorsDisengaged(disengage: Boolean): String? = Ros.setMotorsDisengaged(disengage)
    fun setOperatingMode(modeName: String): String? = Ros.setOperatingMode(modeName)
    fun setInitialPose(x: Double, y: Double, yaw: Double): String? = Ros.setInitialPose(x, y, yaw)
    fun clearCommand(): String? = Ros.clearCommand()
    fun setUiPause(pause: Boolean): String? = Ros.setUiPause(pause)
    fun setCabinState(cabinName: String, state: Int): String? = Ros.setCabinState(cabinName, state)
    fun autoForceCabinOpen(cabinNum: String): String? = Ros.autoForceCabinOpen(cabinNum)
    fun setManualDock(args: JSONObject): String? = Ros.setManualDock(args)
    fun setUndock(args: JSONObject): String? = Ros.setUndock(args)
    fun resetDiagnostics(): String? = Ros.resetDiagnostics()

    fun currentOperatingModeFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(Ros::subscribeCurrentOperatingMode) }
    fun robotInfoFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(Ros::subscribeRobotInfo) }
    fun cloudCommandsFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(Ros::subscribeCloudCommands) }
    fun nxDiagnosticsFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(Ros::subscribeNxDiagnostics) }
    fun agxDiagnosticsFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(Ros::subscribeAgxDiagnostics) }
    fun rsNanoDiagnosticsFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(RsNanoDiagnosticsSubscribe(Ros)) }
    fun systemDiagnosticsFlow(): Flow<JSONObject> = callbackFlow { awaitTopic(SystemDiagnosticsSubscribe(Ros)) }
}
