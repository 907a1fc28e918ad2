/*
 * Holds the robot's current orders process-wide, split into loaded and blocked lists that are
 * exposed as read-only state flows. refresh fetches the order array from RobotApiRepository,
 * converts each entry, partitions the entries by status code and publishes all three flows, and
 * clear empties them.
 */
package com.misavia.ultrasonic

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Shared order session holding the loaded and blocked orders.
 */
object OrderSessionRepository {

    // Status codes that mark an order as blocked
    private val blockedStatusCodes = setOf(14, 19, 20, 21)

    private val _orders = MutableStateFlow<List<LoadedOrder>>(emptyList())
    val orders: StateFlow<List<LoadedOrder>> = _orders.asStateFlow()

    private val _blockedOrders = MutableStateFlow<List<LoadedOrder>>(emptyList())
    val blockedOrders: StateFlow<List<LoadedOrder>> = _blockedOrders.asStateFlow()

    private val _orderLoaded = MutableStateFlow(false)
    val orderLoaded: StateFlow<Boolean>
        get() = _orderLoaded.asStateFlow()

    /**
     * Fetches the orders and updates the flows. Returns the non-blocked orders, or null if the fetch failed.
     */
    suspend fun refresh(): List<LoadedOrder>? {
        // On a failed fetch it returns null before any flow is written, so the previous lists stay
        // published.
        val arr = RobotApiRepository.getLoadedOrders() ?: return null
        // Entries that are not JSON objects are dropped instead of failing the whole refresh.
        val allOrders = (0 until arr.length())
            .mapNotNull { arr.optJSONObject(it) }
            .map { it.toOrder() }
        // An order with no statusCode gets -1 from toOrder, so it lands in loaded.
        val loaded = allOrders.filter { it.statusCode !in blockedStatusCodes }
        val blocked = allOrders.filter { it.statusCode in blockedStatusCodes }
        _orders.value = loaded
        _blockedOrders.value = blocked
        // When every order is blocked this is false, even though blockedOrders is non-empty.
        _orderLoaded.value = loaded.isNotEmpty()
        return loaded
    }

    fun clear() {
        _orders.value = emptyList()
        _blockedOrders.value = emptyList()
        _orderLoaded.value = false
    }

    private fun JSONObject.toOrder(): LoadedOrder {
        // A missing delivery object becomes an empty JSONObject, so optString yields an empty
        // location name instead of failing.
        val delivery = optJSONObject("delivery") ?: JSONObject()
        return LoadedOrder(
            orderId = optString("orderId"),
            pickupLocationName = optJSONObject("pickup")?.optString("locationName").orEmpty(),
            deliveryLocationName = delivery.optString("locationName"),
            delivery = delivery,
            statusCode = optInt("statusCode", -1)
        )
    }
}
