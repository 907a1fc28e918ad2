/*
 * Holds one order's id, pickup and delivery location names, raw delivery JSON and status code.
 */
package com.misavia.ultrasonic

import org.json.JSONObject

data class LoadedOrder(
    val orderId: String,
    val pickupLocationName: String,
    val deliveryLocationName: String,
    val delivery: JSONObject,
    val statusCode: Int
)
