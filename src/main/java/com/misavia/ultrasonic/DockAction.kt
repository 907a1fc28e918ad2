/*
 * Lists the two docking actions: dock and undock.
 */
package com.misavia.ultrasonic

enum class DockAction { DOCK, UNDOCK }
