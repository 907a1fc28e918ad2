/*
 * The four load states that decide which rows the location list shows.
 */
package com.misavia.ultrasonic

enum class MoveToLocationLoadStatus { LOADING, ERROR, EMPTY, LOADED }
