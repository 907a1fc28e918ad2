package com.misavia.ultrasonic

/**
 * Lists two selection stages, ORDER_PICK declared before CABIN_GRID.
 */
enum class CabinSelectStep { ORDER_PICK, CABIN_GRID }
