/*
 * Shows a diagnostics screen whose contents come entirely from DiagnosticsViewModel's uiState
 * flow. onCreate builds nine fixed TextView rows and a vertical container once, in display order,
 * then collects state only while the activity is at least STARTED. Each emitted state goes to
 * render, which rewrites the fixed rows and rebuilds the variable list. It also disables the reset
 * button while a reset runs and shows a toast when a reset result arrives. The reset button and
 * the toast acknowledgement both call back into the view model.
 */
package com.misavia.ultrasonic

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityDiagnosticsBinding
import kotlinx.coroutines.launch

/**
 * Owns the system-diagnostics panel: the per-engine state rows, the live
 * system diagnostics list, and the Reset Diagnostics button.
 */
class DiagnosticsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDiagnosticsBinding
    /**
     * viewModels() scopes the view model to this activity, so it and its state survive
     * configuration changes such as rotation.
     */
    private val viewModel: DiagnosticsViewModel by viewModels()

    // Row TextViews created once; rebuilt only for the variable-length system
    // diagnostics list.
    private lateinit var robotIdRow: TextView
    private lateinit var robotStatusRow: TextView
    private lateinit var payloadStatusRow: TextView
    private lateinit var batteryRow: TextView
    private lateinit var distanceRow: TextView
    private lateinit var teleopRow: TextView
    private lateinit var controlEngineRow: TextView
    private lateinit var aiEngineRow: TextView
    private lateinit var perceptionEngineRow: TextView
    private lateinit var systemDiagnosticsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.resetButton.setOnClickListener { viewModel.onResetDiagnostics() }

        // Rows are appended to diagnosticsList in call order, so this sequence fixes their
        // on-screen order; the system diagnostics container is added after them and so always sits
        // below.
        robotIdRow = addRow()
        robotStatusRow = addRow()
        payloadStatusRow = addRow()
        batteryRow = addRow()
        distanceRow = addRow()
        teleopRow = addRow()
        controlEngineRow = addRow()
        aiEngineRow = addRow()
        perceptionEngineRow = addRow()
        systemDiagnosticsContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        binding.diagnosticsList.addView(systemDiagnosticsContainer)

        // repeatOnLifecycle cancels collection when the activity drops below STARTED and restarts
        // it on return, so render only touches views while the screen is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    /**
     * The caller keeps the returned reference so render can update this row's text later without
     * searching the layout.
     */
    private fun addRow(): TextView {
        val row = makeRow("")
        binding.diagnosticsList.addView(row)
        return row
    }

    /**
     * setPadding takes pixels, so the 12 here is raw pixels and is not scaled by screen density.
     */
    private fun makeRow(text: String): TextView = TextView(this).apply {
        setTextColor(getColor(R.color.ottonomy_white))
        textSize = 16f
        setPadding(0, 12, 0, 12)
        this.text = text
    }

    private fun render(state: DiagnosticsUiState) {
        robotIdRow.text = getString(R.string.robot_info_id_label, state.robotId)
        robotStatusRow.text = getString(R.string.robot_info_status_label, state.robotStatus)
        payloadStatusRow.text = getString(R.string.robot_info_payload_status_label, state.payloadStatus)
        // A null charge percent leaves an empty row in place rather than removing it, so the rows
        // below do not shift.
        batteryRow.text = state.batteryChargePercent?.let {
            getString(R.string.robot_info_battery_label, it, state.batteryStatus)
        }.orEmpty()
        distanceRow.text = state.distanceTravelled?.let {
            getString(R.string.robot_info_distance_label, it)
        }.orEmpty()
        teleopRow.text = getString(
            R.string.robot_info_teleop_label,
            getString(if (state.teleopPaused) R.string.yes else R.string.no),
        )
        controlEngineRow.text = getString(R.string.control_engine_label, state.controlEngineMessage)
        aiEngineRow.text = getString(R.string.ai_engine_label, state.aiEngineMessage)
        perceptionEngineRow.text = getString(R.string.perception_engine_label, state.perceptionEngineMessage)

        binding.resetButton.isEnabled = !state.resetInProgress
        // The list is cleared and rebuilt on every render because its length changes between
        // states; without removeAllViews, lines from earlier states would pile up.
        systemDiagnosticsContainer.removeAllViews()
        // An empty list shows a single placeholder row instead of leaving the section blank.
        if (state.systemDiagnostics.isEmpty()) {
            systemDiagnosticsContainer.addView(makeRow(getString(R.string.system_diagnostics_empty)))
        } else {
            state.systemDiagnostics.forEach { line ->
                systemDiagnosticsContainer.addView(makeRow(line))
            }
        }

        // Every render that sees a non-null resetOk shows a toast, so the view model has to clear
        // it after onResetResultShown for each result to be announced once.
        state.resetOk?.let { ok ->
            Toast.makeText(
                this,
                getString(if (ok) R.string.reset_diagnostics_ok else R.string.reset_diagnostics_failed),
                Toast.LENGTH_SHORT,
            ).show()
            viewModel.onResetResultShown()
        }
    }
}
