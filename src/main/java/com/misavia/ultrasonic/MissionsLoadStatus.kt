package com.misavia.ultrasonic

/** Load lifecycle of the missions list: LOADING, then one of ERROR, EMPTY or LOADED. */
enum class MissionsLoadStatus { LOADING, ERROR, EMPTY, LOADED }
