package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * UNLOAD starts at order-pick: the operator taps an order from the robot's assigned list
 * (via `OrderSessionRepository`), then the cabin grid opens. On a successful cabin open the
 * partial-collect record is posted. LOAD goes straight to the cabin grid and only opens the
 * cabin, with no record POST.
 *
 * A cabin is opened only on an explicit operator command, never on mount.
 */
class OperationCabinSelectViewModel(private val mode: RobotIdActivity.Mode) : ViewModel() {

    private val _uiState = MutableStateFlow(
        OperationCabinSelectUiState(
            step = if (mode == RobotIdActivity.Mode.UNLOAD) {
                CabinSelectStep.ORDER_PICK
            } else {
                CabinSelectStep.CABIN_GRID
            },
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING,
        ),
    )
    val uiState: StateFlow<OperationCabinSelectUiState> = _uiState.asStateFlow()

    private var autoHideJob: Job? = null

    init {
        viewModelScope.launch {
            RosRepository.status.collect { status ->
                _uiState.update { it.copy(rosStatus = status) }
            }
        }
        viewModelScope.launch {
            RosRepository.serviceResult.collect { result ->
                if (result.service == Ros.CABIN_SERVICE) {
                    onCabinServiceResult(result.success, result.message)
                }
            }
        }
        if (mode == RobotIdActivity.Mode.UNLOAD) loadOrders()
    }

    /** UNLOAD order-pick step: fetch the robot's assigned order(s) via the shared session. */
    private fun loadOrders() {
        viewModelScope.launch {
            // The status moves to LOADING on every reload, including after a dismiss or going
            // back, so the list shows a loading state again.
            _uiState.update { it.copy(ordersLoadStatus = OrdersLoadStatus.LOADING) }
            val orders = OrderSessionRepository.refresh()
            // A null result is a fetch error, while an empty list is a valid EMPTY state, and the
            // two are shown differently.
            if (orders == null) {
                _uiState.update { it.copy(ordersLoadStatus = OrdersLoadStatus.ERROR) }
            } else {
                _uiState.update {
                    it.copy(
                        ordersLoadStatus = if (orders.isEmpty()) OrdersLoadStatus.EMPTY
                        else OrdersLoadStatus.LOADED,
                        orders = orders,
                    )
                }
            }
        }
    }

    /** Tap-to-select: choose the assigned order, then open the cabin grid. */
    fun onSelectOrder(order: LoadedOrder) {
        _uiState.update { it.copy(step = CabinSelectStep.CABIN_GRID, selectedOrder = order) }
    }

    /** Back from the grid (UNLOAD only): return to order-pick and reload the orders. */
    fun onBackFromGrid() {
        if (mode != RobotIdActivity.Mode.UNLOAD) return
        // Clearing the selection means a cabin result that arrives after leaving the grid skips
        // the record POST.
        _uiState.update { it.copy(step = CabinSelectStep.ORDER_PICK, selectedOrder = null) }
        loadOrders()
    }

    /** Choose a cabin and fire the service without blocking. */
    fun onOpenCabin(index: Int) {
        _uiState.update {
            it.copy(resultPhase = ResultPhase.WAITING, cabinIndex = index, failureMessage = "")
        }
        // The cabin id is built from the index, so index 3 sends "CABIN3" with state 1; the reply
        // arrives later through the serviceResult collector.
        val called = RosRepository.setCabinState("CABIN$index", 1)
        // A null return means no call went out, so no reply will come; the overlay is moved to
        // FAILURE at once with an empty message instead of waiting forever.
        if (called == null) onCabinServiceResult(success = false, message = "")
    }

    private fun onCabinServiceResult(success: Boolean, message: String) {
        _uiState.update {
            it.copy(
                resultPhase = if (success) ResultPhase.SUCCESS else ResultPhase.FAILURE,
                failureMessage = message,
            )
        }
        // A failed open, or any LOAD open, goes straight to the hide timer. An UNLOAD success
        // starts the timer only after the record POST and the session refresh finish.
        if (success && mode == RobotIdActivity.Mode.UNLOAD) {
            recordUnload()
        } else {
            scheduleAutoHide()
        }
    }

    /**
     * POST the partial-collect record after a successful cabin open. A failure never voids
     * the already-open cabin — it only flags unloadRecordFailed.
     */
    private fun recordUnload() {
        val order = _uiState.value.selectedOrder
        // With no selected order there is nothing to post, so only the hide timer runs.
        if (order == null) {
            scheduleAutoHide()
            return
        }
        viewModelScope.launch {
            val response = RobotApiRepository.partialCollectOrder(order.orderId)
            // This is set on every post, so a later successful record clears an earlier warning.
            _uiState.update { it.copy(unloadRecordFailed = response == null) }
            // Reconcile the shared session: the collected order drops out of the assigned list.
            OrderSessionRepository.refresh()
            scheduleAutoHide()
        }
    }

    /** Hold the result overlay 4 s then auto-advance. */
    private fun scheduleAutoHide() {
        // Cancelling the previous timer keeps a single pending dismiss, so an older timer cannot
        // hide a newer result early.
        autoHideJob?.cancel()
        autoHideJob = viewModelScope.launch {
            delay(4_000)
            dismissResultInternal()
        }
    }

    private fun dismissResultInternal() {
        // In UNLOAD mode the operator returns to order-pick; in LOAD mode the grid stays.
        val returnToOrderPick = mode == RobotIdActivity.Mode.UNLOAD
        _uiState.update {
            it.copy(
                resultPhase = ResultPhase.NONE,
                step = if (returnToOrderPick) CabinSelectStep.ORDER_PICK else it.step,
                selectedOrder = if (returnToOrderPick) null else it.selectedOrder,
            )
        }
        // Reloading after returning to order-pick picks up the session without the order just
        // collected.
        if (returnToOrderPick) loadOrders()
    }

    /** Operator-initiated dismiss before the auto-hide fires. */
    fun onDismissResult() {
        // The timer is cancelled first so it cannot run dismissResultInternal a second time, which
        // would reload the orders again.
        autoHideJob?.cancel()
        dismissResultInternal()
    }

    /** The unload warning has been shown; clearing the flag keeps it from being shown again. */
    fun onUnloadRecordFailedShown() = _uiState.update { it.copy(unloadRecordFailed = false) }

    override fun onCleared() {
        autoHideJob?.cancel()
    }
}
