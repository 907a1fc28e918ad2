package com.misavia.ultrasonic

/** Load lifecycle for orders. */
enum class OrdersLoadStatus {
    /**
     * LOADING, then one of ERROR, EMPTY or LOADED.
     */
    LOADING,
    ERROR,
    EMPTY,
    LOADED
}
