/*
 * Turns each callback-style RobotApi call into a suspend function, so coroutine code can await the
 * result in sequence. Each wrapper suspends the caller, starts the matching RobotApi request and
 * resumes with whatever value its callback passes back, null included. The object keeps no state
 * of its own.
 */
package com.misavia.ultrasonic

import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * RobotApi 回呼介面的 suspend 包裝。
 */
object RobotApiRepository {

    /**
     * The callback may run on any thread, and resume hands the value back on the caller's
     * dispatcher. If the callback fired a second time, resume would throw, because a continuation
     * can be resumed only once.
     */
    suspend fun getRobotStatus(robotId: String): String? = suspendCancellableCoroutine { cont ->
        RobotApi.getRobotStatus(robotId) { result -> cont.resume(result) }
    }

    /**
     * No cancellation handler is registered, so cancelling the caller ends the wait but does not
     * stop the RobotApi request. A result that arrives after cancellation is dropped by resume.
     */
    suspend fun getMissionsByFleetId(fleetId: String): JSONArray? = suspendCancellableCoroutine { cont ->
        RobotApi.getMissionsByFleetId(fleetId) { result -> cont.resume(result) }
    }

    /**
     * Returns null exactly when the callback does, so callers must check for null before reading
     * fields.
     */
    suspend fun startMission(missionId: String, robotId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.startMission(missionId, robotId) { result -> cont.resume(result) }
    }

    suspend fun stopMission(missionId: String, robotId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.stopMission(missionId, robotId) { result -> cont.resume(result) }
    }

    suspend fun getLocationsByRobotFleet(): JSONArray? = suspendCancellableCoroutine { cont ->
        RobotApi.getLocationsByRobotFleet { result -> cont.resume(result) }
    }

    suspend fun moveToLocation(robotId: String, location: JSONObject): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.moveToLocation(robotId, location) { result -> cont.resume(result) }
    }

    /**
     * locationId is passed through unchanged, null included, so RobotApi decides what a missing
     * location means.
     */
    suspend fun summonToLocation(robotId: String, locationId: String?): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.summonToLocation(robotId, locationId) { result -> cont.resume(result) }
    }

    suspend fun getLoadedOrders(): JSONArray? = suspendCancellableCoroutine { cont ->
        RobotApi.getLoadedOrders { result -> cont.resume(result) }
    }

    suspend fun changeOrderLocation(orderId: String, delivery: JSONObject): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.changeOrderLocation(orderId, delivery) { result -> cont.resume(result) }
    }

    suspend fun cancelOrder(orderId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.cancelOrder(orderId) { result -> cont.resume(result) }
    }

    /** 部分取貨。 */
    suspend fun partialCollectOrder(orderId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.partialCollectOrder(orderId) { result -> cont.resume(result) }
    }

    /**
     * cancelLoadedOrders is forwarded as given, and this wrapper does nothing with loaded orders
     * itself.
     */
    suspend fun sendRobotHome(robotId: String, cancelLoadedOrders: Boolean): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.sendRobotHome(robotId, cancelLoadedOrders) { result -> cont.resume(result) }
    }

    suspend fun retrieveOrders(robotId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.retrieveOrders(robotId) { result -> cont.resume(result) }
    }

    /**
     * Takes no id, so it asks RobotApi for whichever mission RobotApi treats as active.
     */
    suspend fun getActiveMission(): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.getActiveMission { result -> cont.resume(result) }
    }

    suspend fun pauseMission(missionId: String, robotId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.pauseMission(missionId, robotId) { result -> cont.resume(result) }
    }

    suspend fun resumeMission(missionId: String, robotId: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.resumeMission(missionId, robotId) { result -> cont.resume(result) }
    }

    suspend fun notifyCabinOpened(cabinName: String): JSONObject? = suspendCancellableCoroutine { cont ->
        RobotApi.notifyCabinOpened(cabinName) { result -> cont.resume(result) }
    }
}
