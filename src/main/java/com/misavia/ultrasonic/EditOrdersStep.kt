/*
 * The two screens: the order list and the location picker.
 */
package com.misavia.ultrasonic

enum class EditOrdersStep {
    LIST,
    PICK_LOCATION
}
