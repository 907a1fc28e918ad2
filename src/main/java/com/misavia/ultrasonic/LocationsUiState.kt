/*
 * Pairs a load status with names. By default, the state is loading with no names.
 */
package com.misavia.ultrasonic

data class LocationsUiState(
    val status: LocationsLoadStatus = LocationsLoadStatus.LOADING,
    val names: List<String> = emptyList()
)
