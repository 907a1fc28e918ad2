/*
 * Shows the rover's locations as tappable rows and sends a move request for the chosen one. The
 * view model exposes a single state flow, and every emission rebuilds the whole list and the
 * command-status text in render. Each row keeps its location JSONObject. Tapping a row opens a
 * confirmation dialog, and only a Yes answer passes that object back to the view model.
 */
package com.misavia.ultrasonic

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityMoveToLocationBinding
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shows the rover's named-location list and asks the view model to move
 * to a picked location after it is confirmed via an AlertDialog.
 */
class MoveToLocationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the state collection starts, so render can always use it.
     */
    private lateinit var binding: ActivityMoveToLocationBinding
    private val viewModel: MoveToLocationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoveToLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        // repeatOnLifecycle collects only while the activity is STARTED and restarts collection on
        // each return, so the screen redraws from the latest state.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: MoveToLocationUiState) {
        // Without this, every state emission would append a second copy of the rows.
        binding.locationsList.removeAllViews()

        when (state.status) {
            // Placeholder rows get a null location, so addRow leaves them unclickable.
            MoveToLocationLoadStatus.LOADING -> addRow(getString(R.string.loading), null)
            MoveToLocationLoadStatus.ERROR -> addRow(
                getString(R.string.load_failed, getString(R.string.move_to_location_title)),
                null,
            )
            MoveToLocationLoadStatus.EMPTY -> addRow(getString(R.string.no_locations), null)
            // The whole JSONObject goes into the row so the click handler can hand it to the view
            // model unchanged.
            MoveToLocationLoadStatus.LOADED -> state.locations.forEach { location ->
                addRow(location.optString("locationName"), location)
            }
        }

        // Each command-status case maps to one text.
        binding.commandStatus.text = when (val command = state.commandStatus) {
            MoveCommandStatus.None -> ""
            MoveCommandStatus.InProgress -> getString(R.string.loading)
            is MoveCommandStatus.Success -> getString(R.string.cmd_ok, command.locationName)
            MoveCommandStatus.Failure -> getString(R.string.cmd_failed_generic)
        }
    }

    private fun addRow(text: String, location: JSONObject?) {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 16f
            // These padding values are pixels, not dp.
            setPadding(0, 14, 0, 14)
            this.text = text
            if (location != null) {
                isClickable = true
                isFocusable = true
                setOnClickListener { confirmMove(location) }
            }
        }
        binding.locationsList.addView(row)
    }

    /**
     * The move is sent only from the Yes button; No just dismisses the dialog.
     */
    private fun confirmMove(location: JSONObject) {
        val name = location.optString("locationName")
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.move_confirm_title, name))
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onMoveToLocation(location) }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
