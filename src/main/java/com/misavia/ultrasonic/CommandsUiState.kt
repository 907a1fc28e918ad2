package com.misavia.ultrasonic

/** View state for the active commands page. */
data class CommandsUiState(
    val commands: List<CommandRow> = emptyList(),
    /** Result of the last Clear Commands attempt; null when there is none to show. */
    val clearResult: Boolean? = null,
)
