/*
 * Result states of a move command; only Success carries data, the location name.
 */
package com.misavia.ultrasonic

sealed class MoveCommandStatus {
    object None : MoveCommandStatus()
    object InProgress : MoveCommandStatus()
    data class Success(val locationName: String) : MoveCommandStatus()
    object Failure : MoveCommandStatus()
}
