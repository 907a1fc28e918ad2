/*
 * Builds the dock and undock buttons at runtime and turns their taps into view-model calls. The
 * activity then reflects the view model's state back on screen. State is collected only while the
 * screen is started: each value sets the status text and closes the activity once the command
 * reports finished. The view model owns the command state, and the activity only reads it.
 */
package com.misavia.ultrasonic

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityDockUndockBinding
import kotlinx.coroutines.launch

/**
 * Screen for starting the robot's dock / undock commands. Button presses are handed to
 * [DockUndockViewModel]; the screen closes once the view model reports the command as finished.
 */
class DockUndockActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before buildButtons or the collector runs, and both of those depend on
     * it.
     */
    private lateinit var binding: ActivityDockUndockBinding
    private val viewModel: DockUndockViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDockUndockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        buildButtons()

        // repeatOnLifecycle cancels collection when the activity stops and restarts it on start,
        // so render never touches views while the screen is hidden.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state -> render(state) }
            }
        }
    }

    /**
     * Shows the loading text while a command runs and clears it otherwise.
     */
    private fun render(state: DockUndockUiState) {
        binding.commandStatus.text =
            if (state.inProgress) getString(R.string.loading) else ""
        // Any state with finished set closes the screen, even if inProgress is still true.
        if (state.finished) {
            finish()
        }
    }

    private fun buildButtons() {
        // Converts dp to pixels. For example, at density 2.0 a 12 dp margin becomes 24 px.
        val density = resources.displayMetrics.density
        val margin = (12f * density).toInt()

        val dockButton = MaterialButton(this).apply {
            text = getString(R.string.dock_action)
            isAllCaps = false
            textSize = 18f
            setTextColor(getColor(R.color.ottonomy_red))
            backgroundTintList = ColorStateList.valueOf(
                getColor(R.color.ottonomy_white)
            )
            cornerRadius = (12f * density).toInt()
            setOnClickListener { viewModel.onDock() }
        }
        // Adding the dock button first places it before the undock button in actionRow, each with
        // the same margin on all four sides.
        binding.actionRow.addView(
            dockButton,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(margin, margin, margin, margin) },
        )

        // Uses the same styling as the dock button, so any change to the look has to be made in
        // both places.
        val undockButton = MaterialButton(this).apply {
            text = getString(R.string.undock_action)
            isAllCaps = false
            textSize = 18f
            setTextColor(getColor(R.color.ottonomy_red))
            backgroundTintList = ColorStateList.valueOf(
                getColor(R.color.ottonomy_white)
            )
            cornerRadius = (12f * density).toInt()
            setOnClickListener { viewModel.onUndock() }
        }
        binding.actionRow.addView(
            undockButton,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(margin, margin, margin, margin) },
        )
    }
}
