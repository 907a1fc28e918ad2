/*
 * Lists this robot's missions in its fleet with their phase; a tap asks to start a mission that is
 * not running or to stop one that is, and MissionsViewModel reloads the list after either.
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
import com.misavia.ultrasonic.databinding.ActivityMissionsBinding
import kotlinx.coroutines.launch

/**
 * Holds only the binding; which missions are listed and whether each one is running come from the
 * view model's uiState.
 */
class MissionsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMissionsBinding
    private val viewModel: MissionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    /**
     * The list is cleared and rebuilt on every state, so a reload after a start or stop replaces
     * every row.
     */
    private fun render(state: MissionsUiState) {
        binding.missionsList.removeAllViews()
        when (state.status) {
            MissionsLoadStatus.LOADING -> addRow(getString(R.string.loading), null)
            MissionsLoadStatus.ERROR -> addRow(getString(R.string.load_failed, getString(R.string.missions_title)), null)
            MissionsLoadStatus.EMPTY -> addRow(getString(R.string.no_missions), null)
            // Each mission row is labelled with its name and phase and keeps its MissionRow, so a
            // tap knows the mission id and whether it is running.
            MissionsLoadStatus.LOADED -> state.rows.forEach { row ->
                addRow(getString(R.string.mission_status_label, row.name, row.phase), row)
            }
        }
    }

    /**
     * A null mission gives a plain status row with no click handling; only real mission rows
     * respond to a tap.
     */
    private fun addRow(text: String, mission: MissionRow?) {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 16f
            setPadding(0, 14, 0, 14)
            this.text = text
            if (mission != null) {
                isClickable = true
                isFocusable = true
                // A tap only opens the confirmation; nothing is sent until Yes is chosen.
                setOnClickListener { confirm(mission) }
            }
        }
        binding.missionsList.addView(row)
    }

    /** A running mission can be stopped, any other started; only Yes reaches the view model. */
    private fun confirm(mission: MissionRow) {
        // The row captured here is the one from the last render, so the dialog follows its running
        // flag as it was at that render; No closes without calling the view model.
        AlertDialog.Builder(this)
            .setTitle(if (mission.running) R.string.stop_mission_confirm_title else R.string.start_mission_confirm_title)
            .setMessage(mission.name)
            .setPositiveButton(R.string.yes) { _, _ ->
                if (mission.running) viewModel.onStopMission(mission.missionId) else viewModel.onStartMission(mission.missionId)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
