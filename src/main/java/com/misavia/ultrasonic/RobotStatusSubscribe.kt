package com.misavia.ultrasonic

import org.json.JSONObject

/** Named subscribe adapter that forwards to [Ros.subscribeRobotStatus]. */
internal class RobotStatusSubscribe(private val ros: Ros) : (((JSONObject) -> Unit) -> (() -> Unit)) {
    /**
     * The callback goes straight to the subscription, and the returned function is what ends it;
     * callers must keep it to unsubscribe.
     */
    override fun invoke(callback: (JSONObject) -> Unit): () -> Unit = ros.subscribeRobotStatus(callback)
}
