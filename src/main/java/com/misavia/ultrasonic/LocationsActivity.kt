/*
 * Shows a screen of location names as plain text rows, rebuilt from the view model's UI state.
 * onCreate inflates the layout, makes the back button close the screen, and collects the state
 * while the screen is started. Each emitted state goes to render, which clears the list and picks
 * loading, error, empty or name rows by status. addRow builds and appends each row.
 */
package com.misavia.ultrasonic

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityLocationsBinding
import kotlinx.coroutines.launch

class LocationsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLocationsBinding
    private val viewModel: LocationsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        lifecycleScope.launch {
            // Collection is cancelled when the screen falls below STARTED and relaunched on
            // return, so rows are not rebuilt while hidden.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: LocationsUiState) {
        // Every render fully replaces the rows, so rows from earlier states never pile up.
        binding.locationsList.removeAllViews()
        when (state.status) {
            LocationsLoadStatus.LOADING ->
                addRow(getString(R.string.loading))
            LocationsLoadStatus.ERROR ->
                addRow(getString(R.string.load_failed, getString(R.string.locations_title)))
            LocationsLoadStatus.EMPTY ->
                addRow(getString(R.string.no_locations))
            LocationsLoadStatus.LOADED ->
                state.names.forEach { addRow(it) }
        }
    }

    private fun addRow(text: String) {
        val row = TextView(this).apply {
            setTextColor(getColor(R.color.ottonomy_white))
            textSize = 16f
            // These padding values are raw pixels, not dp, so row spacing changes with screen
            // density.
            setPadding(0, 14, 0, 14)
            this.text = text
        }
        binding.locationsList.addView(row)
    }
}
