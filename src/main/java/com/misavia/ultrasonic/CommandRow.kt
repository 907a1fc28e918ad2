/*
 * Immutable record of four strings, compared by value across all four fields.
 */
package com.misavia.ultrasonic

data class CommandRow(
    val actionId: String,
    val actionType: String,
    val locationName: String,
    val actionMessage: String,
)
