package com.misavia.ultrasonic

/** The missions screen's state: loading with no rows until the first load ends. */
data class MissionsUiState(
    val status: MissionsLoadStatus = MissionsLoadStatus.LOADING,
    val rows: List<MissionRow> = emptyList(),
)
