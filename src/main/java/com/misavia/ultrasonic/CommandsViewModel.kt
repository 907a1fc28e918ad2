package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the cloud commands message and exposes a flat list of rows.
 * Clearing commands calls the clearCommand service; the result arrives
 * asynchronously over the service result flow and is kept in the UI state
 * until it has been shown.
 */
class CommandsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(CommandsUiState())

    val uiState: StateFlow<CommandsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            RosRepository.cloudCommandsFlow().collect { msg ->
                _uiState.update { it.copy(commands = parseCommands(msg)) }
            }
        }
        viewModelScope.launch {
            // Results of every service arrive on this shared flow. Only "/clear_command" results
            // are kept, so other services cannot set the clear result.
            RosRepository.serviceResult.collect { result ->
                if (result.service == Ros.CLEAR_COMMAND_SERVICE) {
                    // This stays set until onClearResultShown resets it to null. A second result
                    // before then replaces the first.
                    _uiState.update { it.copy(clearResult = result.success) }
                }
            }
        }
    }

    /**
     * Every array-valued key except "header" is read as a list of commands, and the rows are
     * flattened in key order. A key whose value is not an array is skipped, and so is an array
     * element that is not an object.
     */
    private fun parseCommands(msg: JSONObject): List<CommandRow> {
        val out = mutableListOf<CommandRow>()
        msg.keys().forEach { key ->
            if (key == "header") return@forEach
            val arr = msg.optJSONArray(key) ?: return@forEach
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    CommandRow(
                        actionId = o.optString("action_id"),
                        actionType = o.optString("action_type"),
                        locationName = o.optString("location_name"),
                        actionMessage = o.optString("action_message"),
                    )
                )
            }
        }
        return out
    }

    fun onClearCommands() {
        // No request could be sent: report failure now. Otherwise the result
        // arrives through the service result flow.
        if (RosRepository.clearCommand() == null) {
            // The failure goes into the same field as a flow result, so the UI handles both paths
            // the same way.
            _uiState.update { it.copy(clearResult = false) }
        }
    }

    /**
     * Clearing to null stops the UI from showing the same result again after it recollects the
     * state.
     */
    fun onClearResultShown() {
        _uiState.update { it.copy(clearResult = null) }
    }
}
