/*
 * Shows eleven cabin buttons and a result panel, all driven by OpenCabinViewModel's uiState. Taps
 * and dismiss gestures go to the view model. Its state comes back through render, which switches
 * between the grid and the panel by resultPhase. The binding is inflated before the buttons are
 * built and before collection starts, because both use it.
 */
package com.misavia.ultrasonic

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.activity.viewModels
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityCabinBinding
import kotlinx.coroutines.launch

class OpenCabinActivity : AppCompatActivity() {

    private val viewModel: OpenCabinViewModel by viewModels()
    private lateinit var binding: ActivityCabinBinding
    private var notifyFailedDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCabinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.title.text = getString(R.string.action_open_cabin)
        buildCabinButtons()

        binding.backButton.setOnClickListener {
            // While a result is shown, back returns to the grid instead of closing the screen; it
            // reads the current state value directly rather than waiting for a render.
            if (viewModel.uiState.value.resultPhase != ResultPhase.NONE) {
                viewModel.onDismissResult()
            } else {
                finish()
            }
        }
        // Tapping the result panel dismisses the result and returns to the cabin grid.
        binding.openedPanel.setOnClickListener { viewModel.onDismissResult() }

        lifecycleScope.launch {
            // Collection restarts each time the activity reaches STARTED, so the UI is not updated
            // while stopped and is redrawn from the latest state on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: OpenCabinUiState) {
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }

        // With NONE only the grid is visible, and the early return means notifyFailed is not
        // checked in this phase.
        if (state.resultPhase == ResultPhase.NONE) {
            binding.openedPanel.visibility = View.GONE
            binding.gridScroll.visibility = View.VISIBLE
            return
        }

        binding.gridScroll.visibility = View.GONE
        binding.openedPanel.visibility = View.VISIBLE
        binding.openedText.text = when (state.resultPhase) {
            ResultPhase.WAITING -> getString(R.string.cabin_waiting, state.cabinIndex)
            ResultPhase.SUCCESS -> getString(R.string.cabin_open_yes)
            ResultPhase.FAILURE -> getString(
                R.string.cabin_open_no,
                state.failureMessage.ifBlank { getString(R.string.cmd_failed_generic) },
            )
            // Never reached, because NONE returned early, but the when expression must cover every
            // phase.
            ResultPhase.NONE -> ""
        }

        // The notification failed: show one alert and acknowledge it once dismissed.
        if (state.notifyFailed && notifyFailedDialog?.isShowing != true) {
            notifyFailedDialog = AlertDialog.Builder(this)
                .setMessage(R.string.cabin_notify_failed)
                .setPositiveButton(R.string.ok) { _, _ -> viewModel.onNotifyFailureShown() }
                .setOnCancelListener { viewModel.onNotifyFailureShown() }
                .show()
        }
    }

    private fun buildCabinButtons() {
        val density = resources.displayMetrics.density
        binding.cabinGrid.columnCount = 4
        // Sizes are given in dp and converted to pixels; at density 2.0 the margin is 16 px, the
        // height 128 px and the width 300 px.
        val margin = (8 * density).toInt()
        val height = (64 * density).toInt()
        val width = (150 * density).toInt()

        // Eleven buttons in four columns fill three rows, the last holding three; each click sends
        // its own 1-based index i.
        for (i in 1..ConfigRepository.cabinCount) {
            val btn = MaterialButton(this).apply {
                text = getString(R.string.cabin_label, i)
                isAllCaps = false
                textSize = 16f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.ottonomy_white))
                cornerRadius = (12 * density).toInt()
                setOnClickListener { viewModel.onOpenCabin(i) }
            }
            val lp = GridLayout.LayoutParams().apply {
                this.width = width
                this.height = height
                setMargins(margin, margin, margin, margin)
                // UNDEFINED specs let GridLayout put each child in the next free cell, in the
                // order added.
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
            }
            binding.cabinGrid.addView(btn, lp)
        }
    }
}
