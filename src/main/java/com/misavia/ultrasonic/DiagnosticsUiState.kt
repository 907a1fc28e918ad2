/*
 * Holds the values a diagnostics view shows as one data-class snapshot, with a default for every
 * property, so callers pass only known values and derive changes with copy.
 */
package com.misavia.ultrasonic

/**
 * The nullable resetOk, batteryChargePercent and distanceTravelled start as null, which keeps "no
 * value yet" apart from false or zero.
 */
data class DiagnosticsUiState(
    val controlEngineMessage: String = "",
    val aiEngineMessage: String = "",
    val perceptionEngineMessage: String = "",
    val resetInProgress: Boolean = false,
    val resetOk: Boolean? = null,
    val robotId: String = "",
    val robotStatus: String = "",
    val payloadStatus: String = "",
    val batteryStatus: String = "",
    val batteryChargePercent: Int? = null,
    val distanceTravelled: Double? = null,
    val teleopPaused: Boolean = false,
    val systemDiagnostics: List<String> = emptyList(),
)
