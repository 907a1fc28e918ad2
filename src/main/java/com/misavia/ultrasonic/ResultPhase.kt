/*
 * Enumerates four result phases: NONE, WAITING, SUCCESS and FAILURE.
 */
package com.misavia.ultrasonic

enum class ResultPhase { NONE, WAITING, SUCCESS, FAILURE }
