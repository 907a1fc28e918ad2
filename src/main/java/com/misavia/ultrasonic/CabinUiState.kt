package com.misavia.ultrasonic

/**
 * Screen state rendered by CabinActivity; openedIndex matters only while showingOpened is true.
 */
data class CabinUiState(
    val showingOpened: Boolean = false,
    val openedIndex: Int = 0,
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
)
