/*
 * Shows a grid of eleven cabin buttons or an "opened" panel, switching between them based on
 * CabinViewModel's uiState. Button taps, panel taps and Back are all forwarded to the ViewModel,
 * which owns every state change. The activity only renders what it collects. Collection runs only
 * while the activity is at least STARTED, so updates are applied only while it is visible.
 */
package com.misavia.ultrasonic

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.GridLayout

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityCabinBinding

import kotlinx.coroutines.launch

/**
 * Cabin picker + open-cabin flow.
 *
 * Flow:
 *   1. User picks a cabin button (1–11).
 *   2. The ViewModel is asked to open that cabin.
 *   3. While the state reports the cabin as opened, the "opened" panel is shown;
 *      tapping it or Back returns to the cabin picker.
 */
class CabinActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCabinBinding
    private val viewModel: CabinViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCabinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        buildCabinButtons()

        binding.backButton.setOnClickListener {
            // Back reads the current state value directly. It dismisses the opened panel first and
            // finishes the activity only when the picker is already showing.
            if (viewModel.uiState.value.showingOpened) {
                viewModel.onDismissOpened()
            } else {
                finish()
            }
        }
        binding.openedPanel.setOnClickListener {
            viewModel.onDismissOpened()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: CabinUiState) {
        // The when has no else branch, so it must list every Ros.Status value to compile.
        binding.connText.text = getString(
            when (state.rosStatus) {
                Ros.Status.CONNECTED -> R.string.conn_connected
                Ros.Status.CONNECTING -> R.string.conn_connecting
                Ros.Status.ERROR -> R.string.conn_error
                Ros.Status.DISCONNECTED -> R.string.conn_disconnected
            }
        )

        if (state.showingOpened) {
            // openedIndex fills the format argument of cabin_opened, for example 3 after cabin 3
            // was opened.
            binding.openedText.text = getString(R.string.cabin_opened, state.openedIndex)
            binding.gridScroll.visibility = View.GONE
            binding.openedPanel.visibility = View.VISIBLE
        } else {
            binding.openedPanel.visibility = View.GONE
            binding.gridScroll.visibility = View.VISIBLE
        }
    }

    /** Cabins 1..11 in a 4-column grid. */
    private fun buildCabinButtons() {
        // Sizes are given in dp and converted to pixels. At density 2.0, the margin is 16 px, the
        // height is 128 px, the width is 300 px and the corner radius is 24 px.
        val d = resources.displayMetrics.density
        binding.cabinGrid.columnCount = 4
        val m = (8 * d).toInt()
        val h = (64 * d).toInt()
        val w = (150 * d).toInt()
        // The buttons are added once, in onCreate. Calling this method again would append a
        // duplicate set to the grid.
        for (i in 1..ConfigRepository.cabinCount) {
            val btn = MaterialButton(this).apply {
                text = getString(R.string.cabin_label, i)
                isAllCaps = false
                textSize = 16f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(
                    getColor(R.color.ottonomy_white)
                )
                cornerRadius = (12 * d).toInt()
                // Each lambda captures its own loop value of i, so every button requests its own
                // cabin number.
                setOnClickListener { viewModel.onOpenCabin(i) }
            }
            val lp = GridLayout.LayoutParams().apply {
                width = w
                height = h
                setMargins(m, m, m, m)
                // UNDEFINED specs let GridLayout place the buttons in order, wrapping after four
                // columns. The eleven buttons therefore fill rows of 4, 4 and 3.
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
            }
            binding.cabinGrid.addView(btn, lp)
        }
    }
}
