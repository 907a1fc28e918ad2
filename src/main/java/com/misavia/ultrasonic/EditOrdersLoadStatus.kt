/*
 * Progress of a list fetch: loading, failed, empty, or filled.
 */
package com.misavia.ultrasonic

enum class EditOrdersLoadStatus {
    LOADING,
    ERROR,
    EMPTY,
    LOADED
}
