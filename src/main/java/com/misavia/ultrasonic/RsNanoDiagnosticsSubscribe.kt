/*
 * Adapts Ros.subscribeRsNanoDiagnostics to the function type awaitTopic takes; awaitTopic calls
 * the returned function when its channel closes.
 */
package com.misavia.ultrasonic

import org.json.JSONObject

/** Named subscribe adapters (see RobotStatusSubscribe). */
internal class RsNanoDiagnosticsSubscribe(private val ros: Ros) : (((JSONObject) -> Unit) -> (() -> Unit)) {
    override fun invoke(callback: (JSONObject) -> Unit): () -> Unit = ros.subscribeRsNanoDiagnostics(callback)
}
