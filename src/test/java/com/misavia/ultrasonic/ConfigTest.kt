/*
 * Checks ConfigStore and ConfigRepository: live parameters layer over defaults and survive a fresh
 * init, typed reads fall back on malformed values, PIN lookups pick the highest role and set the
 * keypad length, and one flag hides a home card. The assertions assume the defaults DOCK1,
 * operator PIN 1111 and manager PIN 2222.
 */
package com.misavia.ultrasonic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 25 and the config rules the jobs rest on: layering, typed reads, roles and PIN length. */
class ConfigTest : AppTest() {

    @Test
    fun liveParamsOverrideDefaultsAndPersistAcrossTheNextInit() {
        assertEquals("DOCK1", ConfigStore.getString("dock_station_code"))
        ConfigStore.applyLiveParams(mapOf("dock_station_code" to "DOCK9", "manager_pins" to """["5555"]"""))
        assertEquals("DOCK9", ConfigStore.getString("dock_station_code"))
        // A fresh init after the store is dropped must read the live values back rather than lose
        // them.
        resetConfigStore()
        ConfigStore.init(app)
        assertEquals("DOCK9", ConfigStore.getString("dock_station_code"))
        assertEquals(TopScreenParams.Role.MANAGER, ConfigRepository.roleForPin("5555"))
        // manager_pins was replaced as a whole, so 2222 no longer matches, while operation_login
        // was left alone and keeps 1111.
        assertNull(ConfigRepository.roleForPin("2222"))
        assertEquals(listOf("1111"), ConfigStore.getStringList("operation_login"))
    }

    @Test
    fun typedReadsOfBadValues() {
        ConfigStore.applyLiveParams(mapOf("a" to "TRUE", "b" to "1", "c" to "yes", "list" to "not json", "objects" to """[{"x":1}]"""))
        assertTrue(ConfigStore.getBool("a"))
        assertTrue(ConfigStore.getBool("b"))
        // TRUE and 1 both read as true, but yes reads as false even with a default of true,
        // because the default is used when the key is missing.
        assertFalse(ConfigStore.getBool("c", true))
        assertTrue(ConfigStore.getBool("absent", true))
        assertTrue(ConfigStore.getBool("operator_login_required"))
        // Text that is not a JSON array and a missing key both give an empty list.
        assertEquals(emptyList<String>(), ConfigStore.getStringList("list"))
        assertEquals(emptyList<String>(), ConfigStore.getStringList("absent"))
        assertEquals(listOf("""{"x":1}"""), ConfigStore.getStringList("objects"))
    }

    @Test
    fun highestRoleWinsAndPinLengthFollowsTheLongestPin() {
        ConfigStore.applyLiveParams(mapOf("admin_pins" to """["2222"]""", "operation_login" to """["123456"]"""))
        // 2222 is now both an admin and a manager PIN, and ADMIN, the higher role, wins.
        assertEquals(TopScreenParams.Role.ADMIN, ConfigRepository.roleForPin("2222"))
        assertEquals(TopScreenParams.Role.OPERATOR, ConfigRepository.roleForPin("123456"))
        assertEquals(6, ConfigRepository.maxPinLength)
        ConfigStore.applyLiveParams(mapOf("admin_pins" to "[]", "operation_login" to "[]", "manager_pins" to "[]"))
        // With every PIN list empty, the length falls back to 4 rather than 0.
        assertEquals(4, ConfigRepository.maxPinLength)
        assertNull(ConfigRepository.roleForPin(""))
    }

    @Test
    fun operatorLoginNotRequiredHidesTheOperationsCard() {
        ConfigStore.applyLiveParams(mapOf("operator_login_required" to "false"))
        ConfigRepository.setCurrentRole(TopScreenParams.Role.ADMIN)
        val home = launch(ManagerAdminHomeActivity::class.java).get()
        assertFalse(texts(home.findViewById(R.id.actionGrid)).contains(home.getString(R.string.action_operations)))
    }
}
