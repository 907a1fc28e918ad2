package com.misavia.ultrasonic

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * HTTP client for the robot server. Uses OkHttp.
 * Sends path on baseUrl and JSON body; sets header x-robot-key from authKey.
 * All callbacks are invoked on the main thread.
 */
object RobotApi {

    private const val TAG = "RobotApi"
    private val JSON = "application/json".toMediaType()
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(path: String, body: JSONObject, callback: (JSONObject?) -> Unit) {
        call("POST", path, body, callback)
    }

    fun get(path: String, callback: (JSONObject?) -> Unit) {
        call("GET", path, null, callback)
    }

    private fun call(method: String, path: String, body: JSONObject?, callback: (JSONObject?) -> Unit) {
        // A trailing slash is trimmed so paths, which all start with "/", join without a double
        // slash. An empty setting fails fast with a null callback, still posted to the main thread
        // so callers see one threading rule.
        val baseUrl = ConfigStore.getString("top_screen_server_api", "").trimEnd('/')
        if (baseUrl.isEmpty()) {
            mainHandler.post { callback(null) }
            return
        }
        val url = baseUrl + path
        // The key header is always sent, empty when unset.
        val authKey = ConfigStore.getString("authKey", "")
        val builder = Request.Builder()
            .url(url)
            .header("x-robot-key", authKey)
            .header("Content-Type", "application/json")
        if (method == "POST") {
            // A POST always carries a JSON body; a null body is sent as "{}".
            val json = (body ?: JSONObject()).toString()
            builder.post(json.toRequestBody(JSON))
        } else if (method == "GET") {
            builder.get()
        }
        // OkHttp runs both callbacks on its own threads; every result is handed to mainHandler so
        // callers may touch views directly.
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(TAG, "$method $path failed", e)
                mainHandler.post { callback(null) }
            }
            override fun onResponse(call: Call, response: Response) {
                // The response is closed by use even when the body is null or reading fails; a
                // null or blank body, or a read that fails, yields null rather than an error.
                val text = try {
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    Log.w(TAG, "$method $path failed", e)
                    null
                }
                // Any parse failure, including a top-level JSON array, is logged and reported as
                // null, the same as a network failure, so callers cannot tell the two apart.
                val json = try {
                    if (text.isNullOrBlank()) null else JSONObject(text)
                } catch (e: Exception) {
                    Log.w(TAG, "$method $path: bad JSON response", e)
                    null
                }
                mainHandler.post { callback(json) }
            }
        })
    }

    /** Get robot status. Calls callback with fleetId or null. */
    fun getRobotStatus(robotId: String, callback: (fleetId: String?) -> Unit) {
        val body = JSONObject().put("robotId", robotId)
        post("/robot/v1/getRobotStatus", body) { res ->
            val data = res?.optJSONObject("data")
            val robotDetailStatus = data?.optJSONObject("robotDetailStatus")
            // optString returns an empty string, not null, when data and robotDetailStatus exist
            // but fleetId is missing, so callers may get "" as well as null.
            val fleetId = robotDetailStatus?.optString("fleetId")
            callback(fleetId)
        }
    }

    /** Get missions by fleet. Calls callback with array of mission objects or null. */
    fun getMissionsByFleetId(fleetId: String, callback: (JSONArray?) -> Unit) {
        get("/missions/getmissionsbyfleetid?fleetId=${URLEncoder.encode(fleetId, "UTF-8")}") { res ->
            callback(res?.optJSONArray("missions"))
        }
    }

    /** Start a mission. Calls callback with response or null. */
    fun startMission(missionId: String, robotId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("missionId", missionId)
            .put("robotId", robotId)
        post("/missions/start-mission", body, callback)
    }

    /** Stop active mission. Calls callback with response or null. */
    fun stopMission(missionId: String, robotId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("missionId", missionId)
            .put("robotId", robotId)
        post("/missions/stop-mission", body, callback)
    }

    /** Get locations for robot fleet. Calls callback with data array or null. */
    fun getLocationsByRobotFleet(callback: (JSONArray?) -> Unit) {
        // An empty locationTypes array is always sent.
        val body = JSONObject().put("locationTypes", JSONArray())
        post("/locations/getLocationsByRobotFleet", body) { res ->
            callback(res?.optJSONArray("data"))
        }
    }

    /** Move robot to location. location: { locationName, latitude, longitude, altitude, headingAngle }. */
    fun moveToLocation(robotId: String, location: JSONObject, callback: (JSONObject?) -> Unit) {
        // Coordinates are taken from the long key first, falling back to the short one (lat, lon,
        // alt); opt returns null when both are absent, and JSONObject.put with null removes the
        // key, so absent values are omitted, not sent as null.
        val body = JSONObject()
            .put("robotId", robotId)
            .put("locationName", location.optString("locationName"))
            .put("latitude", location.opt("latitude") ?: location.opt("lat"))
            .put("longitude", location.opt("longitude") ?: location.opt("lon"))
            .put("altitude", location.opt("altitude") ?: location.opt("alt"))
            .put("headingAngle", location.opt("headingAngle"))
        post("/robot/moveToLocation", body, callback)
    }

    /** Summon robot to location. locationId, when given, is sent as _id. */
    fun summonToLocation(robotId: String, locationId: String?, callback: (JSONObject?) -> Unit) {
        val body = JSONObject().put("robotId", robotId)
        // Without a locationId the request carries only robotId.
        if (locationId != null) body.put("_id", locationId)
        post("/robot/summonToLocation", body, callback)
    }

    /** Get transit orders. Calls callback with data.order array or null. */
    fun getLoadedOrders(callback: (JSONArray?) -> Unit) {
        // An empty object is posted because this endpoint takes no parameters but is called with
        // POST.
        post("/order/transit", JSONObject()) { res ->
            val data = res?.optJSONObject("data")
            callback(data?.optJSONArray("order"))
        }
    }

    /**
     * delivery is sent nested as given, without checking its fields.
     */
    fun changeOrderLocation(orderId: String, delivery: JSONObject, callback: (JSONObject?) -> Unit) {
        val body = JSONObject().put("orderId", orderId).put("delivery", delivery)
        post("/order/change-location", body, callback)
    }

    fun cancelOrder(orderId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject().put("orderId", orderId)
        post("/order/cancel", body, callback)
    }

    fun partialCollectOrder(orderId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject().put("orderId", orderId)
        post("/order/partialcollect", body, callback)
    }

    /**
     * cancelLoadedOrders is sent as a JSON boolean.
     */
    fun sendRobotHome(robotId: String, cancelLoadedOrders: Boolean, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("robotId", robotId)
            .put("cancelLoadedOrders", cancelLoadedOrders)
        post("/robot/v1/sendRobotHome", body, callback)
    }

    /** Retrieve orders for the robot. */
    fun retrieveOrders(robotId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("robotId", robotId)
        post("/order/retrieve", body, callback)
    }

    /** Get active mission. Calls callback with response or null. */
    fun getActiveMission(callback: (JSONObject?) -> Unit) {
        post("/robot/activemission", JSONObject(), callback)
    }

    /** Pause active mission. Calls callback with response or null. */
    fun pauseMission(missionId: String, robotId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("missionId", missionId)
            .put("robotId", robotId)
        post("/missions/robot/pause-mission", body, callback)
    }

    /** Resume active mission. Calls callback with response or null. */
    fun resumeMission(missionId: String, robotId: String, callback: (JSONObject?) -> Unit) {
        val body = JSONObject()
            .put("missionId", missionId)
            .put("robotId", robotId)
        post("/missions/robot/resume-mission", body, callback)
    }

    /** Report that a cabin was opened; cabinName is sent as cabinId. */
    fun notifyCabinOpened(cabinName: String, callback: (JSONObject?) -> Unit) {
        // The server field is cabinId, but the value is the cabin name.
        val body = JSONObject().put("cabinId", cabinName)
        post("/robot/topscreen/cabinopened", body, callback)
    }
}
