package com.misavia.ultrasonic

/** Latest mission/phase snapshot. */
data class MissionRun(
    val robotId: String? = null,
    val phase: String = MissionPhase.IDLE,
    val currentActionIndex: Int = -1,
    val displayActionIndex: Int? = null,
    val totalActions: Int = 0
)
