package com.misavia.ultrasonic

/** Load lifecycle of the dispatch locations: LOADING, then one of ERROR, EMPTY or LOADED. */
enum class DispatchLoadStatus { LOADING, ERROR, EMPTY, LOADED }
