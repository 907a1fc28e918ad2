package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Passenger cabin screen state. Mirrors the ROS connection status and
 * publishes the cabin state when a cabin is opened.
 */
class CabinViewModel : ViewModel() {

    /**
     * Seeds the status from the current connection so the screen does not briefly show CONNECTING
     * when already connected.
     */
    private val _uiState = MutableStateFlow(
        CabinUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING,
        )
    )
    val uiState: StateFlow<CabinUiState> = _uiState.asStateFlow()

    private var autoHideJob: Job? = null

    init {
        viewModelScope.launch {
            // Each emitted status replaces only the status field, leaving showingOpened and openedIndex
            // untouched.
            RosRepository.status.collect { s ->
                _uiState.update { it.copy(rosStatus = s) }
            }
        }
    }

    /**
     * Passenger tapped "Open". Sets CabinState to 1 for the given cabin index
     * and shows the opened banner, which hides itself after a short delay.
     */
    fun onOpenCabin(index: Int) {
        // Index 2 publishes to "CABIN2"; the index is not range-checked here.
        val cabinName = "CABIN$index"
        RosRepository.setCabinState(cabinName, 1)

        _uiState.update {
            it.copy(
                showingOpened = true,
                openedIndex = index,
            )
        }

        // Auto-dismiss banner after 4 seconds
        autoHideJob?.cancel()
        // Cancelling the previous job first means a second tap restarts the 4 second timer instead
        // of letting the older timer hide the new banner early.
        autoHideJob = viewModelScope.launch {
            delay(4000)
            _uiState.update { it.copy(showingOpened = false) }
        }
    }

    fun onDismissOpened() {
        // Cancels the pending timer so it cannot fire after a manual dismiss.
        autoHideJob?.cancel()
        _uiState.update { it.copy(showingOpened = false) }
    }

    override fun onCleared() {
        autoHideJob?.cancel()
    }
}
