/*
 * Lists the active locations, lets the user select one and, after Yes, sends the robot there. The
 * screen closes once DispatchViewModel reports the robot dispatched; a failure is shown once.
 */
package com.misavia.ultrasonic

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityDispatchBinding
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds only the binding; the selection, load result and dispatch progress live in the view model
 * that viewModels() keeps across configuration changes, so a rotation redraws from the same state.
 */
class DispatchActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDispatchBinding
    private val viewModel: DispatchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDispatchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.dispatchButton.setOnClickListener { confirmDispatch() }

        // Collection runs only while the screen is at least started, so render never touches views
        // after onStop and resumes when the screen is shown again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: DispatchUiState) {
        // The when is an expression over every Ros.Status value, so adding a status will not
        // compile until it gets a branch here.
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }

        // The list is rebuilt from scratch on each state, so rows never pile up and the marked row
        // always follows the current selection.
        binding.locationList.removeAllViews()
        when (state.loadStatus) {
            DispatchLoadStatus.LOADING -> addRow(getString(R.string.loading), null, false)
            DispatchLoadStatus.ERROR -> addRow(
                getString(R.string.load_failed, getString(R.string.locations_title)), null, false,
            )
            DispatchLoadStatus.EMPTY -> addRow(getString(R.string.no_locations), null, false)
            // The selected row is found by identity (===), so selectedLocation must be the very
            // JSONObject held in locations; an equal copy would leave every row unmarked.
            DispatchLoadStatus.LOADED -> state.locations.forEach { location ->
                addRow(location.optString("locationName"), location, location === state.selectedLocation)
            }
        }

        // For example, with a location chosen and a dispatch under way the button is disabled, so
        // a second dispatch cannot start until the first one ends.
        binding.dispatchButton.isEnabled = state.selectedLocation != null && !state.dispatchInProgress

        if (state.dispatchFailed) {
            Toast.makeText(this, getString(R.string.cmd_failed, getString(R.string.action_dispatch)), Toast.LENGTH_SHORT).show()
            // Reported after the toast so the view model can clear dispatchFailed; while the flag
            // stays set, every later render shows the toast again.
            viewModel.onDispatchFailureShown()
        }
        // Checked after the failure toast, so a state carrying both flags still shows the toast
        // before the screen closes.
        if (state.dispatched) finish()
    }

    /** A null location gives a plain status row; the selected location's row is marked. */
    private fun addRow(text: String, location: JSONObject?, selected: Boolean) {
        val row = TextView(this).apply {
            setTextColor(getColor(if (selected) R.color.ottonomy_green_arrow else R.color.ottonomy_white))
            textSize = 16f
            setPadding(0, 14, 0, 14)
            this.text = if (selected) "▶ $text" else text
            // Status rows (loading, error, empty) get no listener, so tapping them does nothing.
            if (location != null) {
                isClickable = true
                isFocusable = true
                setOnClickListener { viewModel.onSelectLocation(location) }
            }
        }
        binding.locationList.addView(row)
    }

    /**
     * Reached only through the dispatch button, which is enabled only with a selection; No
     * dismisses without calling the view model.
     */
    private fun confirmDispatch() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dispatch_confirm_title)
            .setMessage(R.string.dispatch_confirm_message)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onConfirmDispatch() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
