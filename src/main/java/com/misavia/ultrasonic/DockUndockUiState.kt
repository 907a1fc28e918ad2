package com.misavia.ultrasonic

/** UI state for the dock/undock flow. */
data class DockUndockUiState(
    val pendingAction: DockAction? = null,
    val inProgress: Boolean = false,
    val finished: Boolean = false,
)
