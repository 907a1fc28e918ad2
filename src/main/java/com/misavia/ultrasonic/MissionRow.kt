package com.misavia.ultrasonic

/** Mission list row. */
data class MissionRow(
    val missionId: String,
    val name: String,
    val phase: String,
    val running: Boolean
)
