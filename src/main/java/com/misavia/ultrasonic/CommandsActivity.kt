/*
 * Shows the active commands as a list of text rows that is rebuilt each time the view model emits
 * a new state, and lets the user go back or clear the commands after confirming. State flows one
 * way, from the view model's uiState into render. A clear result is shown once as a toast and then
 * reported back through onClearResultShown.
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
import com.misavia.ultrasonic.databinding.ActivityCommandsBinding
import kotlinx.coroutines.launch

/**
 * Lists the active commands, with a Back button and a Clear Commands button;
 * clearing asks for confirmation before the interrupt command is sent.
 */
class CommandsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or render call can touch it.
     */
    private lateinit var binding: ActivityCommandsBinding
    private val viewModel: CommandsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommandsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.clearButton.setOnClickListener { confirmClear() }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection stops when the activity stops and restarts on start, so render runs
                // again with the current state after returning.
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: CommandsUiState) {
        // Each render rebuilds the whole list, so old rows are dropped first to avoid duplicates.
        binding.commandsList.removeAllViews()
        if (state.commands.isEmpty()) {
            addRow(getString(R.string.no_active_commands))
        } else {
            for (row in state.commands) {
                addRow(commandLabel(row))
            }
        }

        val clearResult = state.clearResult
        if (clearResult != null) {
            val message = if (clearResult) R.string.interrupt_sent else R.string.interrupt_not_sent
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            // Tells the view model the toast was shown after every non-null result.
            viewModel.onClearResultShown()
        }
    }

    private fun commandLabel(row: CommandRow): String {
        // A blank location name falls back to the generic locations title.
        val loc = row.locationName.ifBlank { getString(R.string.locations_title) }
        // Unrecognised action types are shown as their raw string.
        val action = when (row.actionType) {
            "EXPECTUNLOAD" -> getString(R.string.action_drop_at, loc)
            "MOVELOCATION" -> getString(R.string.action_move_to_location, loc)
            "EXPECTLOAD" -> getString(R.string.action_pickup_at, loc)
            else -> row.actionType
        }
        return getString(R.string.command_row_label, row.actionId, action, row.actionMessage.lowercase())
    }

    private fun confirmClear() {
        AlertDialog.Builder(this)
            .setTitle(R.string.clear_commands_confirm)
            .setMessage(R.string.clear_commands_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onClearCommands() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun addRow(text: String) {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 14f
            // Padding values are in pixels, not dp.
            setPadding(0, 12, 0, 12)
            this.text = text
        }
        binding.commandsList.addView(row)
    }
}
