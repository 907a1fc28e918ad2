/*
 * Runs a cabin-opening screen: every user action goes to OperationCabinSelectViewModel, and the
 * screen is redrawn only from the uiState it exposes. onCreate reads the mode extra, builds the
 * fixed cabin grid once, wires the back and result-panel clicks, and then collects uiState while
 * the Activity is at least STARTED. render shows exactly one of three panels: the result, the
 * order list or the cabin grid. A pending or finished result outranks the current step. Order rows
 * are rebuilt from scratch on each render in the order-pick step.
 */
package com.misavia.ultrasonic

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityOperationCabinSelectBinding
import kotlinx.coroutines.launch

/**
 * View-only host for [OperationCabinSelectViewModel]. Picks a cabin (load mode), or a loaded
 * order first and then a cabin (unload mode), and shows the open result. This Activity only
 * inflates the ViewBinding, builds the 11-cabin grid, and renders UiState.
 */
class OperationCabinSelectActivity : AppCompatActivity() {

    companion object {
        /**
         * Key shared by intent() and onCreate; the mode travels as its enum name string.
         */
        private const val EXTRA_MODE = "mode"

        /**
         * Stores mode.name so that Mode.valueOf in onCreate turns it back into the same constant.
         */
        fun intent(context: Context, mode: RobotIdActivity.Mode): Intent =
            Intent(context, OperationCabinSelectActivity::class.java).putExtra(EXTRA_MODE, mode.name)
    }

    private lateinit var binding: ActivityOperationCabinSelectBinding
    /**
     * Assigned in onCreate before anything reads viewModel, because the factory below reads this
     * field when it first builds the ViewModel.
     */
    private lateinit var mode: RobotIdActivity.Mode

    // The ViewModel is created lazily, after onCreate has read the mode from the intent.
    private val viewModel: OperationCabinSelectViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The cast is unchecked because this factory returns an OperationCabinSelectViewModel
             * whatever modelClass is asked for.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                OperationCabinSelectViewModel(mode) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOperationCabinSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra falls back to LOAD, while a string that names no Mode constant makes
        // valueOf throw IllegalArgumentException.
        mode = RobotIdActivity.Mode.valueOf(intent.getStringExtra(EXTRA_MODE) ?: RobotIdActivity.Mode.LOAD.name)

        // The button listeners only capture viewModel, so building the grid does not create the
        // ViewModel yet.
        buildCabinButtons()

        binding.backButton.setOnClickListener {
            // Reads the current state snapshot at click time instead of a copy kept from the last
            // render.
            val s = viewModel.uiState.value
            when {
                // Back on a result panel dismisses it back to the picker.
                s.resultPhase != ResultPhase.NONE -> viewModel.onDismissResult()
                // In unload mode the grid comes after order picking, so back returns to the order
                // list there; in load mode the grid is the first step and falls through to
                // finish().
                s.step == CabinSelectStep.CABIN_GRID && mode == RobotIdActivity.Mode.UNLOAD ->
                    viewModel.onBackFromGrid()
                else -> finish()
            }
        }
        binding.resultPanel.setOnClickListener {
            viewModel.onDismissResult()
        }

        lifecycleScope.launch {
            // Collection stops at STOPPED and restarts at STARTED, so the screen is redrawn from
            // the state the flow yields when the user comes back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: OperationCabinSelectUiState) {
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }

        // The title follows the launch mode; only unload mode also looks at the step to tell order
        // picking from cabin picking.
        binding.title.text = when (mode) {
            RobotIdActivity.Mode.LOAD -> getString(R.string.select_cabin_load)
            RobotIdActivity.Mode.UNLOAD ->
                if (state.step == CabinSelectStep.ORDER_PICK) getString(R.string.select_order_to_unload)
                else getString(R.string.select_cabin_unload)
        }

        when {
            state.resultPhase != ResultPhase.NONE -> {
                binding.orderScroll.visibility = View.GONE
                binding.gridScroll.visibility = View.GONE
                binding.resultPanel.visibility = View.VISIBLE
                binding.resultText.text = when (state.resultPhase) {
                    // The cabin number from the state is formatted into the waiting text.
                    ResultPhase.WAITING -> getString(R.string.cabin_waiting, state.cabinIndex)
                    ResultPhase.SUCCESS -> getString(R.string.cabin_open_yes)
                    ResultPhase.FAILURE -> {
                        // An empty or whitespace-only failure message is replaced by the generic
                        // failure text.
                        val detail = state.failureMessage.ifBlank { getString(R.string.cmd_failed_generic) }
                        getString(R.string.cabin_open_no, detail)
                    }
                    ResultPhase.NONE -> ""
                }
                // Modal warning that the unload was not recorded, shown once.
                if (state.unloadRecordFailed) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.unload_not_recorded)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                    viewModel.onUnloadRecordFailedShown()
                }
            }
            // This branch is reached only when no result is shown, so the result panel always
            // outranks the order list.
            state.step == CabinSelectStep.ORDER_PICK -> {
                binding.resultPanel.visibility = View.GONE
                binding.gridScroll.visibility = View.GONE
                binding.orderScroll.visibility = View.VISIBLE
                renderOrders(state)
            }
            else -> {
                binding.resultPanel.visibility = View.GONE
                binding.orderScroll.visibility = View.GONE
                binding.gridScroll.visibility = View.VISIBLE
            }
        }
    }

    private fun renderOrders(state: OperationCabinSelectUiState) {
        // render runs on every emission, so the old rows are cleared first; otherwise the same
        // orders would pile up again.
        binding.orderList.removeAllViews()
        when (state.ordersLoadStatus) {
            OrdersLoadStatus.LOADING -> addOrderRow(getString(R.string.loading), null)
            OrdersLoadStatus.ERROR -> addOrderRow(
                getString(R.string.load_failed, getString(R.string.select_order_to_unload)),
                null,
            )
            OrdersLoadStatus.EMPTY -> addOrderRow(getString(R.string.no_loaded_orders), null)
            // Each loaded order becomes one clickable row labelled with its pickup and delivery
            // location names.
            OrdersLoadStatus.LOADED -> state.orders.forEach { order ->
                val label = getString(R.string.order_row_label, order.pickupLocationName, order.deliveryLocationName)
                addOrderRow(label, order)
            }
        }
    }

    /**
     * A null order yields a plain status row with no click handler, used for loading, error and
     * empty messages.
     */
    private fun addOrderRow(text: String, order: LoadedOrder?) {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 16f
            // These padding values are raw pixels and are not scaled by density as the grid sizes
            // are.
            setPadding(0, 14, 0, 14)
            this.text = text
            if (order != null) {
                isClickable = true
                isFocusable = true
                setOnClickListener { viewModel.onSelectOrder(order) }
            }
        }
        binding.orderList.addView(row)
    }

    private fun buildCabinButtons() {
        // Density turns dp into pixels; at density 2.0 a button is 300 px wide and 128 px tall
        // with 16 px margins.
        val dp = resources.displayMetrics.density
        binding.cabinGrid.columnCount = 4
        val margin = (8 * dp).toInt()
        val size = (64 * dp).toInt()
        val width = (150 * dp).toInt()
        // Cabins are numbered 1 to 11, and n goes unchanged to onOpenCabin; with 4 columns this
        // gives rows of 4, 4 and 3.
        for (n in 1..ConfigRepository.cabinCount) {
            val btn = MaterialButton(this).apply {
                text = getString(R.string.cabin_label, n)
                isAllCaps = false
                textSize = 16f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.ottonomy_white))
                cornerRadius = (12 * dp).toInt()
                setOnClickListener { viewModel.onOpenCabin(n) }
            }
            val lp = GridLayout.LayoutParams().apply {
                this.width = width
                height = size
                setMargins(margin, margin, margin, margin)
                // UNDEFINED specs let GridLayout place each button in the next free cell, filling
                // a row left to right before wrapping.
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
            }
            binding.cabinGrid.addView(btn, lp)
        }
    }
}
