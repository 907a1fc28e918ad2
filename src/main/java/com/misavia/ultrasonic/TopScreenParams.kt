package com.misavia.ultrasonic

/**
 * Each list getter reads ConfigStore again on every access, so config changes apply without a
 * restart. As a result, roleForPin can read up to three lists per call.
 */
object TopScreenParams {
    const val ROBOT_ID: String = "MO01251000"

    /** Number of cabin ultrasonic sensors. */
    const val CABIN_COUNT = 11

    const val LOAD_UNLOAD_CONFIRMATION_CODE = "12345"

    // --- Login PINs by tier ---------------------------------------------------------------------
    // The role is determined by checking the entered PIN against the tier lists below.

    enum class Role { OPERATOR, MANAGER, ADMIN }

    /** Role of the user who logged in. */
    var currentRole: Role? = null

    /** Operator PINs from `operation_login`. */
    val operatorPins: List<String> get() = ConfigStore.getStringList("operation_login")

    /** Manager PINs from `manager_pins`. */
    val managerPins: List<String> get() = ConfigStore.getStringList("manager_pins")

    /** Admin PINs from `admin_pins`. */
    val adminPins: List<String> get() = ConfigStore.getStringList("admin_pins")

    /** Determine the role from a PIN, preferring admin > manager > operator. Resolved live. */
    fun roleForPin(pin: String): Role? = when {
        // The order sets precedence, so a PIN listed in several tiers gets the highest role.
        pin in adminPins -> Role.ADMIN
        pin in managerPins -> Role.MANAGER
        pin in operatorPins -> Role.OPERATOR
        else -> null
    }

    /** Maximum accepted PIN length, derived from configured PINs; 4 when none are configured. */
    val maxPinLength: Int get() = (operatorPins + managerPins + adminPins).maxOfOrNull { it.length } ?: 4

    // --- Permissions by tier ----------------------------------------------------------------------
    // Permission identifiers per role are read from `{tier}_permission`.
    private fun permissionKeyFor(role: Role): String = when (role) {
        // These key names must match the config exactly. The operator tier reads
        // "operator_permission" here but takes its PINs from "operation_login".
        Role.OPERATOR -> "operator_permission"
        Role.MANAGER -> "manager_permission"
        Role.ADMIN -> "admin_permission"
    }

    /** Permission identifiers for a role, read live from the config. */
    fun permissionsFor(role: Role): List<String> = ConfigStore.getStringList(permissionKeyFor(role))

    /** True when [role]'s permission list contains [key]. */
    fun hasPermission(role: Role, key: String): Boolean = permissionsFor(role).contains(key)

    // --- Robot modes ------------------------------------------------------------------------------
    /** The `allowed_robot_modes` list from the config. */
    val allowedRobotModes: List<String> get() = ConfigStore.getStringList("allowed_robot_modes")
}
