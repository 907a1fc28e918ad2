/*
 * Immutable state for the cabin-select screen: by default it shows the cabin grid with orders
 * loading, no order selected, ROS connecting and no result card.
 */
package com.misavia.ultrasonic

data class OperationCabinSelectUiState(
    val step: CabinSelectStep = CabinSelectStep.CABIN_GRID,
    val ordersLoadStatus: OrdersLoadStatus = OrdersLoadStatus.LOADING,
    val orders: List<LoadedOrder> = emptyList(),
    val selectedOrder: LoadedOrder? = null,
    val rosStatus: Ros.Status = Ros.Status.CONNECTING,
    val resultPhase: ResultPhase = ResultPhase.NONE,
    val cabinIndex: Int = 0,
    val failureMessage: String = "",
    /** 货箱已开但送货清运上报失败时为 true。 */
    val unloadRecordFailed: Boolean = false
)
