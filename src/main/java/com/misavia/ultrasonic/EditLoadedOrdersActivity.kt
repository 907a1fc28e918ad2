/*
 * Lists the loaded orders with Edit and Cancel, and for Edit the drop-off locations to move the
 * order to. Every tap goes to EditLoadedOrdersViewModel; render redraws the step it reports and
 * shows each message once.
 */
package com.misavia.ultrasonic

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityEditLoadedOrdersBinding
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own besides the binding; the current step, both lists and the pending
 * message all come from the view model's uiState.
 */
class EditLoadedOrdersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEditLoadedOrdersBinding
    private val viewModel: EditLoadedOrdersViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditLoadedOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back leaves the location picker first, and the screen only from the order list.
        binding.backButton.setOnClickListener {
            // Reads uiState.value at tap time, so Back follows the view model's current step even
            // if the latest state has not been rendered yet.
            if (viewModel.uiState.value.step == EditOrdersStep.PICK_LOCATION) viewModel.onBackFromPickLocation()
            else finish()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    /**
     * Both lists are redrawn on every state, and the step only decides which of the two scrolls is
     * visible.
     */
    private fun render(state: EditLoadedOrdersUiState) {
        val picking = state.step == EditOrdersStep.PICK_LOCATION
        binding.title.setText(if (picking) R.string.select_new_delivery_location else R.string.action_edit_loaded_orders)
        // Exactly one of the two scrolls is visible: the order list, or the drop-off picker while
        // the step is PICK_LOCATION.
        binding.ordersScroll.visibility = if (picking) View.GONE else View.VISIBLE
        binding.deliveryLocationScroll.visibility = if (picking) View.VISIBLE else View.GONE

        binding.ordersList.removeAllViews()
        when (state.ordersStatus) {
            EditOrdersLoadStatus.LOADING -> addRow(binding.ordersList, getString(R.string.loading))
            EditOrdersLoadStatus.ERROR -> addRow(
                binding.ordersList,
                getString(R.string.load_failed, getString(R.string.action_edit_loaded_orders)),
            )
            EditOrdersLoadStatus.EMPTY -> addRow(binding.ordersList, getString(R.string.no_loaded_orders))
            // While an action is in progress the orders stay listed, but each row's Edit and
            // Cancel are disabled, so a second request cannot start.
            EditOrdersLoadStatus.LOADED -> state.orders.forEach { addOrderRow(it, !state.actionInProgress) }
        }

        // The picker list is rebuilt even while hidden, so it already shows the latest drop-off
        // load when the step switches to it.
        binding.deliveryLocationList.removeAllViews()
        when (state.dropLocationsStatus) {
            EditOrdersLoadStatus.LOADING -> addRow(binding.deliveryLocationList, getString(R.string.loading))
            EditOrdersLoadStatus.ERROR -> addRow(
                binding.deliveryLocationList,
                getString(R.string.load_failed, getString(R.string.locations_title)),
            )
            EditOrdersLoadStatus.EMPTY -> addRow(binding.deliveryLocationList, getString(R.string.no_locations))
            // addRow returns the row it added, so apply can make just the location rows clickable;
            // status rows stay inert.
            EditOrdersLoadStatus.LOADED -> state.dropLocations.forEach { location ->
                addRow(binding.deliveryLocationList, location.optString("locationName")).apply {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { viewModel.onSelectDeliveryLocation(location) }
                }
            }
        }

        state.message?.let { code ->
            val text = when (code) {
                EditLoadedOrdersViewModel.MSG_LOCATION_UPDATED -> R.string.location_updated_success
                EditLoadedOrdersViewModel.MSG_EDIT_FAILED -> R.string.edit_order_failed
                EditLoadedOrdersViewModel.MSG_ORDER_CANCELLED -> R.string.order_deleted_success
                else -> R.string.order_cancel_failed
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
            // Reported after the toast so the view model can drop the message; until it does, each
            // render repeats the toast.
            viewModel.onMessageShown()
        }
    }

    /**
     * Appends in call order and returns the row, so a caller can add click handling after adding
     * it.
     */
    private fun addRow(list: LinearLayout, text: String): TextView {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 16f
            setPadding(0, 14, 0, 14)
            this.text = text
        }
        list.addView(row)
        return row
    }

    /** One order: its pickup and delivery names, then Edit and Cancel (the latter after Yes). */
    private fun addOrderRow(order: LoadedOrder, enabled: Boolean) {
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        // A zero width with weight 1 gives the label whatever space the two buttons leave, so long
        // location names wrap instead of pushing the buttons off the row.
        row.addView(
            TextView(this).apply {
                setTextColor(getColor(R.color.ottonomy_white))
                textSize = 16f
                text = getString(R.string.order_row_label, order.pickupLocationName, order.deliveryLocationName)
            },
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
        )
        row.addView(MaterialButton(this).apply {
            setText(R.string.edit_action)
            isEnabled = enabled
            // Edit goes straight to the view model with no confirmation, unlike Cancel below.
            setOnClickListener { viewModel.onEditOrder(order) }
        })
        row.addView(MaterialButton(this).apply {
            setText(R.string.cancel)
            isEnabled = enabled
            setOnClickListener {
                // Qualified because inside this apply block this is the button; the dialog needs
                // the activity as its context.
                AlertDialog.Builder(this@EditLoadedOrdersActivity)
                    .setTitle(R.string.delete_order_confirm_title)
                    .setPositiveButton(R.string.yes) { _, _ -> viewModel.onCancelOrder(order) }
                    .setNegativeButton(R.string.no, null)
                    .show()
            }
        })
        // Always adds to ordersList, whatever list a status row would have used.
        binding.ordersList.addView(row)
    }
}
