/*
 * Lists the four display cases that the locations list chooses between when rendering.
 */
package com.misavia.ultrasonic

enum class LocationsLoadStatus { LOADING, ERROR, EMPTY, LOADED }
