/*
 * Mission phases are plain string constants; MissionRun.phase defaults to IDLE.
 */
package com.misavia.ultrasonic

object MissionPhase {
    const val IDLE = "idle"
    const val SCHEDULED = "scheduled"
    const val ACTIVE = "active"
    const val PAUSED = "paused"
    const val BLOCKED = "blocked"
}
