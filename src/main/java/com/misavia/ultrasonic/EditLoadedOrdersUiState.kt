package com.misavia.ultrasonic

import org.json.JSONObject

/**
 * UI state for editing loaded orders: the order list, the selected order and its drop locations.
 */
data class EditLoadedOrdersUiState(
    val ordersStatus: EditOrdersLoadStatus = EditOrdersLoadStatus.LOADING,
    val orders: List<LoadedOrder> = emptyList(),
    val step: EditOrdersStep = EditOrdersStep.LIST,
    val selectedOrder: LoadedOrder? = null,
    val dropLocationsStatus: EditOrdersLoadStatus = EditOrdersLoadStatus.LOADING,
    val dropLocations: List<JSONObject> = emptyList(),
    val actionInProgress: Boolean = false,
    val message: String? = null,
)
