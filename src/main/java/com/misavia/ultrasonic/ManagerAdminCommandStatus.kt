package com.misavia.ultrasonic

/** What the manager reported about a command. */
sealed class ManagerAdminCommandStatus {
    /**
     * Holds no result, as distinct from any reported outcome.
     */
    object None : ManagerAdminCommandStatus()
    data class ServiceResult(
        val serviceName: String,
        val success: Boolean,
        val message: String
    ) : ManagerAdminCommandStatus()
}
