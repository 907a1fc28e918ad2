/*
 * Robot ID entry screen. It reads the load or unload mode from the launch intent and builds a
 * three-column keypad whose buttons send digit, clear and backspace events to the view model. It
 * collects the view model's state while the screen is started and redraws the title and ID from
 * each emission. Shake and navigate are one-shot flags: after acting on each one, the activity
 * reports back to the view model.
 */
package com.misavia.ultrasonic

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.GridLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityRobotIdBinding
import kotlinx.coroutines.launch

/**
 * Robot ID entry screen for the load and unload flows, started in the
 * [Mode] passed through [intent].
 */
class RobotIdActivity : AppCompatActivity() {

    enum class Mode { LOAD, UNLOAD }

    private val viewModel: RobotIdViewModel by viewModels()

    private lateinit var mode: Mode
    private lateinit var binding: ActivityRobotIdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rawMode = intent.getStringExtra(EXTRA_MODE)
        // A missing extra falls back to LOAD. A string that names no constant makes valueOf throw
        // IllegalArgumentException.
        mode = Mode.valueOf(rawMode ?: Mode.LOAD.name)

        binding = ActivityRobotIdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        buildKeypad()

        binding.backButton.setOnClickListener { finish() }
        binding.nextButton.setOnClickListener { viewModel.onSubmit() }

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so render runs again with the
            // latest state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(s: RobotIdUiState) {
        // The wrong-ID message takes priority over the mode-specific prompt.
        binding.title.text = when {
            s.wrongId -> getString(R.string.wrong_robot_id)
            mode == Mode.LOAD -> getString(R.string.enter_robot_id_load)
            else -> getString(R.string.enter_robot_id_unload)
        }

        binding.idDisplay.text = s.robotId

        // The flag is acknowledged right after shaking. While it stays true, every render, such as
        // the one after each keypress, would shake again.
        if (s.shakeError) {
            shakeIdDisplay()
            viewModel.onShakeHandled()
        }

        // If navigate stayed true, each render, including the one after returning to STARTED,
        // would launch the next screen again.
        if (s.navigate) {
            startActivity(OperationCabinSelectActivity.intent(this, mode))
            viewModel.onNavigationHandled()
        }
    }

    /** Horizontal wiggle on the ID display to flag invalid input. */
    private fun shakeIdDisplay() {
        // The three legs run back to back: +16 px, then -16 px, then back to 0, each lasting 50
        // ms, so the wiggle takes 150 ms.
        val amp = 16f
        val half = 50L
        binding.idDisplay.animate()
            .translationX(amp).setDuration(half)
            .withEndAction {
                binding.idDisplay.animate()
                    .translationX(-amp).setDuration(half)
                    .withEndAction {
                        binding.idDisplay.animate()
                            .translationX(0f).setDuration(half)
                            .start()
                    }.start()
            }.start()
    }

    private fun buildKeypad() {
        val rows = listOf(
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "clear", "0", "back",
        )

        // With three columns, the twelve labels fill four rows in list order, and clear, 0 and
        // back form the bottom row.
        binding.keypad.columnCount = 3

        // These convert dp to pixels. At density 2.0, the margin is 12 px and the button height is
        // 116 px.
        val pad = (6 * resources.displayMetrics.density).toInt()
        val height = (58 * resources.displayMetrics.density).toInt()

        for (label in rows) {
            val btn = MaterialButton(this).apply {
                isAllCaps = false
                textSize = 20f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.ottonomy_white))
                cornerRadius = (12 * resources.displayMetrics.density).toInt()
                insetTop = 0
                insetBottom = 0
            }

            // "clear" and "back" are sentinel labels. Every other label is a digit and is passed
            // as its string.
            when (label) {
                "clear" -> {
                    btn.text = getString(R.string.clear)
                    btn.setOnClickListener { viewModel.onClear() }
                }
                "back" -> {
                    btn.setIconResource(R.drawable.ic_backspace)
                    btn.iconTint = ColorStateList.valueOf(getColor(R.color.ottonomy_red))
                    btn.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    btn.iconPadding = 0
                    btn.setOnClickListener { viewModel.onBackspace() }
                }
                else -> {
                    btn.text = label
                    btn.setOnClickListener { viewModel.onDigit(label) }
                }
            }

            val params = GridLayout.LayoutParams().apply {
                // A zero width combined with a column weight of 1f splits the row width evenly
                // across the three columns.
                width = 0
                this.height = height
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                setMargins(pad, pad, pad, pad)
            }
            binding.keypad.addView(btn, params)
        }
    }

    companion object {
        private const val EXTRA_MODE = "mode"

        /**
         * The mode is stored by its enum name, which onCreate reads back with valueOf.
         */
        fun intent(context: Context, mode: Mode): Intent =
            Intent(context, RobotIdActivity::class.java)
                .putExtra(EXTRA_MODE, mode.name)
    }
}
