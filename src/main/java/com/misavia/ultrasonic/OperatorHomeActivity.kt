/*
 * Draws the operator home from OperatorHomeViewModel.uiState: each state rebuilds the header, the
 * mission timeline and the whole action grid from scratch. Some cards open another screen (load,
 * unload, edit orders, open cabin); the others call the view model, Retrieve, Send home and Follow
 * me only after a Yes in confirm, while Pause and Resume call it directly. Which cards appear
 * depends on the state and on TopScreenParams.allowedRobotModes. Results come back as message
 * codes, each shown as a toast and then reported back with onMessageShown.
 */
package com.misavia.ultrasonic

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityOperatorHomeBinding
import kotlinx.coroutines.launch

/**
 * Operator home: battery, connection, current mode, the active mission's timeline and the operator's
 * action cards. Everything shown comes from [OperatorHomeViewModel.uiState].
 */
class OperatorHomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOperatorHomeBinding
    private val viewModel: OperatorHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOperatorHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // As on the manager home, the role is cleared and the login screen replaces this one.
        binding.logoutButton.setOnClickListener {
            // The view model is told first, then the role is cleared; finish removes this screen
            // so Back from the login screen cannot return to it.
            viewModel.onLogout()
            ConfigRepository.setCurrentRole(null)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: OperatorHomeUiState) {
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }
        // A blank mode shows only the robot name; otherwise mission_status_label joins the robot
        // name and the mode, as in the mode "followme".
        binding.title.text = if (state.currentMode.isBlank()) getString(R.string.robot_name)
        else getString(R.string.mission_status_label, getString(R.string.robot_name), state.currentMode)

        // A null percentage leaves the text empty; 72 shows "72%".
        binding.batteryText.text = state.batteryChargePercent?.let { "$it%" }.orEmpty()
        // The tint is derived from the same nullable percentage as the text, so the icon and the
        // number change together.
        binding.batteryIcon.imageTintList = ColorStateList.valueOf(
            getColor(batteryColorRes(state.batteryChargePercent)),
        )

        renderTimeline(state)
        buildActionGrid(state)

        state.message?.let { code ->
            Toast.makeText(this, messageText(code), Toast.LENGTH_SHORT).show()
            viewModel.onMessageShown()
        }
    }

    /** One entry per mission action, the current one marked; hidden while no mission runs. */
    private fun renderTimeline(state: OperatorHomeUiState) {
        // Visibility is set and old entries removed before the early return, so an ended mission
        // leaves no stale timeline behind.
        binding.missionTimelineScroll.visibility = if (state.missionRunning) View.VISIBLE else View.GONE
        binding.missionTimeline.removeAllViews()
        if (!state.missionRunning) return
        // Converts 12 dp to pixels for the side padding; with a density of 2.0 each side gets 24
        // px.
        val d = resources.displayMetrics.density
        state.missionTimelineActions.forEachIndexed { i, action ->
            val current = i == state.missionEffectiveActionIndex
            binding.missionTimeline.addView(TextView(this).apply {
                // The action label and its location name go on separate lines, and blank parts are
                // dropped, so an action with no location name shows a single line.
                text = listOf(MissionRuntime.getMissionActionLabel(action), MissionRuntime.getMissionActionLocationName(action))
                    .filter { it.isNotBlank() }.joinToString("\n")
                setTextColor(getColor(if (current) R.color.ottonomy_green_arrow else R.color.ottonomy_white))
                if (current) setTypeface(typeface, Typeface.BOLD)
                textSize = 15f
                setPadding((12 * d).toInt(), 0, (12 * d).toInt(), 0)
            })
        }
    }

    /**
     * The grid is rebuilt with three columns on every render, so cards that are hidden by the
     * current state simply are not added.
     */
    private fun buildActionGrid(state: OperatorHomeUiState) {
        val grid = binding.actionGrid
        grid.removeAllViews()
        grid.columnCount = 3
        addActionCard(grid, R.drawable.ic_load_box, getString(R.string.action_load_items)) {
            startActivity(RobotIdActivity.intent(this, RobotIdActivity.Mode.LOAD))
        }
        addActionCard(grid, R.drawable.ic_cabin, getString(R.string.action_unload_items)) {
            startActivity(RobotIdActivity.intent(this, RobotIdActivity.Mode.UNLOAD))
        }
        addActionCard(grid, R.drawable.ic_edit_orders, getString(R.string.action_edit_loaded_orders)) {
            startActivity(Intent(this, EditLoadedOrdersActivity::class.java))
        }
        addActionCard(grid, R.drawable.ic_cabin, getString(R.string.action_open_cabin)) {
            startActivity(Intent(this, OpenCabinActivity::class.java))
        }
        // The Retrieve card appears only with at least one blocked order, and its label carries
        // the count.
        if (state.blockedOrderCount > 0) {
            addActionCard(grid, R.drawable.ic_load_box, getString(R.string.action_retrieve, state.blockedOrderCount)) {
                confirm(R.string.retrieve_confirm_title) { viewModel.onRetrieve() }
            }
        }
        addActionCard(grid, R.drawable.ic_home, getString(R.string.action_send_home)) {
            confirm(R.string.send_home_confirm_title) { viewModel.onSendHome() }
        }
        // Offered where the device centre's mode list offers it.
        if (TopScreenParams.allowedRobotModes.contains("followMe")) {
            // following picks both the card label and the dialog title, but Yes calls onFollowMe
            // either way.
            val following = state.currentMode == "followme"
            addActionCard(
                grid,
                R.drawable.ic_switch_mode,
                getString(if (following) R.string.disable_follow_me_action else R.string.enable_follow_me_action),
            ) {
                confirm(if (following) R.string.disable_follow_me_confirm_title else R.string.follow_me_confirm_title) {
                    viewModel.onFollowMe()
                }
            }
        }
        // Pause and Resume are mutually exclusive, and neither appears unless a mission is
        // running.
        if (state.missionRunning) {
            if (state.missionPaused) {
                addActionCard(grid, R.drawable.ic_missions, getString(R.string.resume_mission_action)) {
                    viewModel.onResumeMission()
                }
            } else {
                addActionCard(grid, R.drawable.ic_missions, getString(R.string.pause_mission_action)) {
                    viewModel.onPauseMission()
                }
            }
        }
        // While a request runs the cards stay visible but take no taps.
        for (i in 0 until grid.childCount) grid.getChildAt(i).isEnabled = !state.actionInProgress
        grid.alpha = if (state.actionInProgress) 0.5f else 1f
    }

    /**
     * Only Yes runs onYes; No passes a null listener, so the dialog just closes.
     */
    private fun confirm(titleRes: Int, onYes: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setPositiveButton(R.string.yes) { _, _ -> onYes() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /** Maps a view-model message code to its text. */
    private fun messageText(code: String): String = getString(
        when (code) {
            // Codes from ManagerAdminHomeViewModel are matched as well; any code not listed falls
            // through to followme_failed.
            OperatorHomeViewModel.MSG_FOLLOWME_ENABLED -> R.string.followme_enabled
            OperatorHomeViewModel.MSG_FOLLOWME_DISABLED -> R.string.followme_disabled
            OperatorHomeViewModel.MSG_ALREADY_FOLLOWME -> R.string.already_in_followme
            OperatorHomeViewModel.MSG_ALREADY_AUTO -> R.string.already_in_auto
            OperatorHomeViewModel.MSG_PAUSE_OK -> R.string.mission_paused
            OperatorHomeViewModel.MSG_RESUME_OK -> R.string.mission_resumed
            OperatorHomeViewModel.MSG_MISSION_ACTION_FAILED -> R.string.mission_action_failed
            ManagerAdminHomeViewModel.MSG_RETRIEVE_OK -> R.string.retrieve_ok
            ManagerAdminHomeViewModel.MSG_RETRIEVE_FAILED -> R.string.retrieve_failed
            ManagerAdminHomeViewModel.MSG_SEND_HOME_OK -> R.string.send_home_ok
            ManagerAdminHomeViewModel.MSG_SEND_HOME_FAILED -> R.string.send_home_failed
            else -> R.string.followme_failed
        },
    )
}
