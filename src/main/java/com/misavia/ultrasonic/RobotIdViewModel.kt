/*
 * Holds the keypad entry for a code screen. Digits are appended only up to the length of
 * ConfigRepository.loadUnloadConfirmationCode. On submit, a match sets navigate, and a mismatch
 * clears the entry and raises wrongId and shakeError.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class RobotIdViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(RobotIdUiState())
    val uiState: StateFlow<RobotIdUiState> = _uiState.asStateFlow()

    fun onDigit(d: String) {
        val current = _uiState.value.robotId
        // Digits past the code length are dropped, so with a five-character code a sixth digit is
        // ignored.
        if (current.length >= ConfigRepository.loadUnloadConfirmationCode.length) return
        _uiState.update { it.copy(robotId = current + d, wrongId = false) }
    }

    fun onClear() {
        _uiState.update { it.copy(robotId = "", wrongId = false) }
    }

    fun onBackspace() {
        _uiState.update {
            val trimmed = if (it.robotId.isNotEmpty()) it.copy(robotId = it.robotId.dropLast(1)) else it
            trimmed.copy(wrongId = false)
        }
    }

    fun onSubmit() {
        val id = _uiState.value.robotId
        if (id == ConfigRepository.loadUnloadConfirmationCode) {
            _uiState.update { it.copy(navigate = true) }
        } else {
            // The entry is emptied so the next attempt starts fresh, and any later digit, clear or
            // backspace resets wrongId.
            _uiState.update { it.copy(wrongId = true, robotId = "", shakeError = true) }
        }
    }

    /**
     * Resetting navigate stops one match from triggering navigation again, and onShakeHandled does
     * the same for shakeError.
     */
    fun onNavigationHandled() {
        _uiState.update { it.copy(navigate = false) }
    }

    fun onShakeHandled() {
        _uiState.update { it.copy(shakeError = false) }
    }
}
