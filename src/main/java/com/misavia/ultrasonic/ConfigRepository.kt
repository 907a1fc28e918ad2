/*
 * Exposes configuration and the signed-in role by delegating to ConfigStore and TopScreenParams.
 * The role is held in two places: TopScreenParams.currentRole and an observable flow.
 * setCurrentRole keeps the two in step.
 */
package com.misavia.ultrasonic

import android.content.Context
import com.misavia.ultrasonic.TopScreenParams.Role
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Facade over ConfigStore and TopScreenParams: config initialisation,
 * PIN-to-role lookup, permissions and the current role session.
 */
object ConfigRepository {

    fun init(context: Context) = ConfigStore.init(context)

    fun roleForPin(pin: String): Role? = TopScreenParams.roleForPin(pin)

    /**
     * Seeded once from TopScreenParams.currentRole when this object is first accessed. A later
     * direct write to TopScreenParams would not reach collectors.
     */
    private val _currentRole = MutableStateFlow(TopScreenParams.currentRole)

    val currentRole: StateFlow<Role?> = _currentRole.asStateFlow()

    /**
     * Writes the plain field before emitting, so a collector reacting to the new value reads the
     * same role from TopScreenParams.
     */
    fun setCurrentRole(role: Role?) {
        TopScreenParams.currentRole = role
        _currentRole.value = role
    }

    fun hasPermission(role: Role, key: String): Boolean = TopScreenParams.hasPermission(role, key)

    fun permissionsFor(role: Role): List<String> = TopScreenParams.permissionsFor(role)

    val robotId: String get() = TopScreenParams.ROBOT_ID

    val loadUnloadConfirmationCode: String get() = TopScreenParams.LOAD_UNLOAD_CONFIRMATION_CODE

    val cabinCount: Int get() = TopScreenParams.CABIN_COUNT

    val maxPinLength: Int get() = TopScreenParams.maxPinLength
}
