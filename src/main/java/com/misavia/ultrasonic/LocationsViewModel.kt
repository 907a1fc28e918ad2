/*
 * Loads the fleet's locations once, when the view model is created, and drops records that are
 * deleted or inactive. It then publishes their names with a load status through a read-only state
 * flow. The fetch runs in viewModelScope, so it is cancelled together with the view model.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class LocationsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(LocationsUiState())
    val uiState: StateFlow<LocationsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val json = RobotApiRepository.getLocationsByRobotFleet()
            if (json == null) {
                // A null response sets ERROR and leaves names at their previous value.
                _uiState.update { it.copy(status = LocationsLoadStatus.ERROR) }
                return@launch
            }

            // Entries that are not JSON objects are skipped, and a kept record without
            // locationName adds an empty string rather than being dropped.
            val names = (0 until json.length())
                .mapNotNull { json.optJSONObject(it) }
                .filter { obj -> isActive(obj) }
                .map { obj -> obj.optString("locationName") }

            // An empty filtered list, for example when every record is deleted, gives EMPTY rather
            // than LOADED.
            _uiState.update {
                it.copy(
                    status = if (names.isEmpty()) LocationsLoadStatus.EMPTY else LocationsLoadStatus.LOADED,
                    names = names
                )
            }
        }
    }

    // Keep only records where isDeleted is false and status is not false/"false"
    private fun isActive(location: JSONObject): Boolean {
        if (location.optBoolean("isDeleted", false)) {
            return false
        }
        val status = location.opt("status")
        // A missing status is null and so counts as active, as does any other string such as
        // "FALSE".
        return status != false && status != "false"
    }
}
