package com.misavia.ultrasonic

/**
 * One sensor channel's latest reading.
 *
 *  - [range] != null  → a metre reading, shown with a distance bar.
 *  - [outOfRange]     → the sensor reported a range beyond its max; shown green with no
 *                       numeric distance.
 *  - neither          → no reading received yet ("—").
 */
data class SensorReading(
    val name: String,        // sensor name
    val label: String,       // UI label
    val range: Float?,       // metres, or null when out of range / unknown
    val minRange: Float,
    val maxRange: Float,
    val outOfRange: Boolean,
    val updatedAtMs: Long,
) {
    /** True once a real reading (metre range or out-of-range) has been received. */
    val hasData: Boolean get() = range != null || outOfRange

    /** Fraction of the proximity bar to fill: 0 at [minRange], 1 at [maxRange]; 0 without a range. */
    fun fillFraction(): Float {
        val m = range ?: return 0f
        // A zero or inverted span would divide by zero or reverse the bar, so the bar is left
        // empty instead.
        if (maxRange <= minRange) return 0f
        // For example, min 0.2 m, max 4.2 m and range 1.2 m give (1.2 - 0.2) / 4.0 = 0.25.
        val frac = (m - minRange) / (maxRange - minRange)
        // Readings outside [minRange, maxRange] pin the bar to empty or full.
        return frac.coerceIn(0f, 1f)
    }
}
