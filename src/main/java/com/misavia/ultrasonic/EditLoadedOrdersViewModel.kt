/*
 * Backs a screen for editing loaded orders: it loads the order list on creation, lets the user
 * choose an order, fetches drop-off locations for it, and then either changes that order's
 * delivery location or cancels an order. All state lives in one snapshot held in uiState, replaced
 * through update so each change copies the previous value. Choosing an order moves the step from
 * LIST to PICK_LOCATION, and sending a location or going back returns it to LIST. Both actions end
 * by setting a one-shot message and reloading the orders, and the UI clears that message with
 * onMessageShown.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class EditLoadedOrdersViewModel : ViewModel() {

    companion object {
        const val MSG_LOCATION_UPDATED = "location_updated"
        const val MSG_EDIT_FAILED = "edit_failed"
        const val MSG_ORDER_CANCELLED = "order_cancelled"
        const val MSG_CANCEL_FAILED = "cancel_failed"
    }

    /**
     * Only this class writes the state, and observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(EditLoadedOrdersUiState())
    val uiState: StateFlow<EditLoadedOrdersUiState> = _uiState.asStateFlow()

    init {
        // Orders start loading as soon as the ViewModel is created, in viewModelScope, so the work
        // is cancelled when the ViewModel is cleared.
        loadOrders()
    }

    private fun loadOrders() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(ordersStatus = EditOrdersLoadStatus.LOADING)
            }

            val orders = OrderSessionRepository.refresh()

            // A null result is shown as ERROR and leaves the previously loaded orders list in
            // place.
            if (orders == null) {
                _uiState.update {
                    it.copy(ordersStatus = EditOrdersLoadStatus.ERROR)
                }
                return@launch
            }

            _uiState.update {
                it.copy(
                    ordersStatus = if (orders.isEmpty()) {
                        EditOrdersLoadStatus.EMPTY
                    } else {
                        EditOrdersLoadStatus.LOADED
                    },
                    orders = orders
                )
            }
        }
    }

    fun onEditOrder(order: LoadedOrder) {
        // The step and selection change before the location fetch starts, so the picker opens
        // while the locations are still loading.
        _uiState.update {
            it.copy(
                step = EditOrdersStep.PICK_LOCATION,
                selectedOrder = order
            )
        }

        loadDropLocations()
    }

    private fun loadDropLocations() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(dropLocationsStatus = EditOrdersLoadStatus.LOADING)
            }

            val arr = RobotApiRepository.getLocationsByRobotFleet()

            if (arr == null) {
                _uiState.update {
                    it.copy(dropLocationsStatus = EditOrdersLoadStatus.ERROR)
                }
                return@launch
            }

            // Array entries that are not JSON objects are dropped, because optJSONObject returns
            // null for them.
            val all = (0 until arr.length())
                .mapNotNull { arr.optJSONObject(it) }

            // Only drop-off locations are offered; for example, a locationType of "DROPOFF" or
            // ["PICKUP","DROPOFF"] passes, while "PICKUP" alone does not.
            val dropoffs = all.filter { locationJson ->
                hasLocationType(locationJson, "DROPOFF")
            }

            _uiState.update {
                it.copy(
                    dropLocationsStatus = if (dropoffs.isEmpty()) {
                        EditOrdersLoadStatus.EMPTY
                    } else {
                        EditOrdersLoadStatus.LOADED
                    },
                    dropLocations = dropoffs
                )
            }
        }
    }

    // "locationType" may be a single value or an array of values
    private fun hasLocationType(location: JSONObject, type: String): Boolean {
        // A missing key gives null, which matches no type, and a non-string value never equals the
        // string type.
        val typeField = location.opt("locationType")

        return when (typeField) {
            is JSONArray -> (0 until typeField.length()).any { idx ->
                typeField.optString(idx) == type
            }

            else -> typeField == type
        }
    }

    fun onSelectDeliveryLocation(location: JSONObject) {
        // Does nothing when no order is selected, for example after onBackFromPickLocation has
        // cleared the selection.
        val order = _uiState.value.selectedOrder ?: return

        viewModelScope.launch {
            _uiState.update {
                it.copy(actionInProgress = true)
            }

            val res = RobotApiRepository.changeOrderLocation(
                orderId = order.orderId,
                delivery = location
            )

            // Success and failure both return to the list and clear the selection; only the
            // message differs, chosen by whether the result was non-null.
            _uiState.update {
                it.copy(
                    actionInProgress = false,
                    step = EditOrdersStep.LIST,
                    selectedOrder = null,
                    message = if (res != null) {
                        MSG_LOCATION_UPDATED
                    } else {
                        MSG_EDIT_FAILED
                    }
                )
            }

            // Reloads so the list reflects the edit, and this also runs after a failed request.
            loadOrders()
        }
    }

    /**
     * Unlike a location edit, cancelling leaves the step and selectedOrder unchanged.
     */
    fun onCancelOrder(order: LoadedOrder) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(actionInProgress = true)
            }

            val res = RobotApiRepository.cancelOrder(order.orderId)

            _uiState.update {
                it.copy(
                    actionInProgress = false,
                    message = if (res != null) {
                        MSG_ORDER_CANCELLED
                    } else {
                        MSG_CANCEL_FAILED
                    }
                )
            }

            loadOrders()
        }
    }

    fun onBackFromPickLocation() {
        _uiState.update {
            it.copy(step = EditOrdersStep.LIST, selectedOrder = null)
        }
    }

    fun onMessageShown() {
        // Setting the message to null keeps it from being shown again on later state emissions.
        _uiState.update {
            it.copy(message = null)
        }
    }
}
