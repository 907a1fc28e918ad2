package com.misavia.ultrasonic

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import org.json.JSONObject

/** Registers a ROS topic callback and unregisters when the channel is closed (e.g. collector cancels). */
internal suspend fun ProducerScope<JSONObject>.awaitTopic(subscribe: ((JSONObject) -> Unit) -> (() -> Unit)) {
    // trySend never suspends inside the callback; if the channel is full or closed, the message is
    // dropped.
    val cancel = subscribe { msg -> trySend(msg) }
    // Suspends until the flow closes, then unregisters the callback.
    awaitClose { cancel() }
}
