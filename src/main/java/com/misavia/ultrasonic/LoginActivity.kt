/*
 * Shows a PIN keypad, forwards each tap to LoginViewModel, and redraws the screen from every
 * LoginUiState the view model emits. Input flows one way: buttons call view model handlers, the
 * view model publishes a new state, and render applies it. Two state fields are one-shot signals,
 * a shake request and a navigation target. render acts on each and reports it back as handled. On
 * navigation it opens the home screen for the role and closes itself.
 */
package com.misavia.ultrasonic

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
import com.misavia.ultrasonic.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/** PIN entry; initialises config on start and routes to operator / manager+admin home on success. */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Created lazily on first access and kept by the framework across configuration changes.
     */
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before anything reads viewModel, so the lazily created view model cannot exist
        // before this call.
        ConfigRepository.init(this)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        buildKeypad()

        binding.eyeToggle.setOnClickListener { viewModel.onToggleMask() }
        binding.nextButton.setOnClickListener { viewModel.onSubmit() }

        lifecycleScope.launch {
            // Collects only while the activity is at least STARTED. Collection is cancelled on
            // stop and restarted on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: LoginUiState) {
        binding.title.setText(if (state.wrongPin) R.string.wrong_pin else R.string.enter_pin)
        // Masked mode shows one dot per digit, so a pin of "123" appears as three dots and only
        // its length is visible.
        binding.pinDisplay.setText(
            if (state.masked) "●".repeat(state.pin.length) else state.pin,
        )
        binding.eyeToggle.setImageResource(
            if (state.masked) R.drawable.ic_eye else R.drawable.ic_eye_off,
        )
        binding.connText.setText(
            when (state.rosStatus) {
                Ros.Status.CONNECTED -> R.string.conn_connected
                Ros.Status.CONNECTING -> R.string.conn_connecting
                Ros.Status.DISCONNECTED -> R.string.conn_disconnected
                Ros.Status.ERROR -> R.string.conn_error
            },
        )

        // Reporting the shake as handled lets the view model clear the flag, so later emissions do
        // not replay the animation.
        if (state.shakeError) {
            shakePinDisplay()
            viewModel.onShakeHandled()
        }

        val nextRole = state.navigateTo
        if (nextRole != null) {
            // MANAGER and ADMIN share one destination; any other role value would fail to compile,
            // since this when must be exhaustive.
            val target = when (nextRole) {
                TopScreenParams.Role.OPERATOR -> OperatorHomeActivity::class.java
                TopScreenParams.Role.MANAGER, TopScreenParams.Role.ADMIN ->
                    ManagerAdminHomeActivity::class.java
            }
            startActivity(Intent(this, target))
            viewModel.onNavigationHandled()
            // Finishing removes the login screen from the back stack, so pressing back on the home
            // screen does not return here.
            finish()
        }
    }

    private fun shakePinDisplay() {
        val target = binding.pinDisplay
        // Three chained 50 ms steps move the view right 16 px, left 16 px, then back to 0, for 150
        // ms in total.
        target.animate().translationX(16f).setDuration(50).withEndAction {
            target.animate().translationX(-16f).setDuration(50).withEndAction {
                target.animate().translationX(0f).setDuration(50).start()
            }.start()
        }.start()
    }

    private fun buildKeypad() {
        // Filled row by row into three columns, this gives four rows: 1–9, then clear, 0 and
        // backspace.
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "clear", "0", "back")
        binding.keypad.columnCount = 3

        val density = resources.displayMetrics.density
        // Converts dp to pixels, so at density 2.0 the margin is 12 px and the row height 116 px.
        val cellMargin = (6 * density).toInt()
        val rowHeight = (58 * density).toInt()

        for (k in keys) {
            val btn = MaterialButton(this).apply {
                isAllCaps = false
                textSize = 20f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.ottonomy_white))
                cornerRadius = (12 * density).toInt()
                insetTop = 0
                insetBottom = 0
            }
            when (k) {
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
                    btn.text = k
                    btn.setOnClickListener { viewModel.onDigit(k) }
                }
            }
            val lp = GridLayout.LayoutParams().apply {
                // Zero width plus a column weight of 1 splits the grid width equally among the
                // three columns.
                width = 0
                height = rowHeight
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
            }
            binding.keypad.addView(btn, lp)
        }
    }
}
