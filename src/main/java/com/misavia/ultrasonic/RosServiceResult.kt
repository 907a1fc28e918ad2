package com.misavia.ultrasonic

/**
 * Result of a robot service action: which [service] ran, whether it succeeded, and its [message].
 */
data class RosServiceResult(
    val service: String,
    val success: Boolean,
    val message: String,
)
