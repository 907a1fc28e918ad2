/*
 * Renders the shared manager and admin home screen from a view-model state stream and turns the
 * current role's permissions into a grid of action cards. onCreate inflates the layout, wires
 * logout and collects uiState while the screen is started. Each emission goes through render,
 * which updates the connection and command texts and the battery display, rebuilds the card grid
 * and shows any one-shot toasts. One-shot items, the activate request and the message code, are
 * reported back to the view model right after they are shown. Cards either open another screen or
 * ask for confirmation before calling a view-model action, and the top-level helpers pick a
 * battery tint and build a card view outside the class.
 */
package com.misavia.ultrasonic

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.misavia.ultrasonic.databinding.ActivityManagerAdminHomeBinding
import kotlinx.coroutines.launch

/**
 * Shared home screen for Manager and Admin; the role's permission set decides
 * which action cards show.
 *
 * Everything shown comes from [ManagerAdminHomeViewModel.uiState], which is
 * re-rendered on every emission while the screen is started.
 */
class ManagerAdminHomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityManagerAdminHomeBinding
    private val viewModel: ManagerAdminHomeViewModel by viewModels()

    /**
     * Falls back to MANAGER when no current role is set, so permission checks then use the
     * manager's set.
     */
    private val role: TopScreenParams.Role
        get() = TopScreenParams.currentRole ?: TopScreenParams.Role.MANAGER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManagerAdminHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // onLogout runs before LoginActivity starts, and finish() removes this screen from the
        // back stack.
        binding.logoutButton.setOnClickListener {
            viewModel.onLogout()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        lifecycleScope.launch {
            // Collection stops when the screen drops below STARTED and starts again on return, so
            // render never touches views while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: ManagerAdminHomeUiState) {
        // The when has no else branch, so adding a Ros.Status value requires a new branch here.
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }

        when (val cmd = state.commandStatus) {
            // None leaves the previous command text in place rather than clearing it.
            ManagerAdminCommandStatus.None -> Unit
            is ManagerAdminCommandStatus.ServiceResult -> {
                // Keeps only the last path segment, for example "/robot/localize" becomes
                // "localize".
                val name = cmd.serviceName.substringAfterLast('/')
                // On failure a blank message falls back to the short service name.
                binding.commandStatus.text = if (cmd.success)
                    getString(R.string.cmd_ok, name)
                else
                    getString(R.string.cmd_failed, cmd.message.ifBlank { name })
            }
        }

        if (state.activateRequested) {
            Toast.makeText(
                this,
                getString(R.string.not_available, getString(R.string.action_activate)),
                Toast.LENGTH_SHORT,
            ).show()
            // Reported back so the view model can clear the flag; otherwise the toast would show
            // again on each later emission.
            viewModel.onActivateHandled()
        }

        // A null percent gives empty text, and 42 gives "42%".
        binding.batteryText.text = state.batteryChargePercent?.let { "$it%" }.orEmpty()
        binding.batteryIcon.imageTintList = ColorStateList.valueOf(
            getColor(batteryColorRes(state.batteryChargePercent)),
        )

        // The grid is rebuilt on every emission, even one that only changes the battery value.
        buildActionGrid(state.blockedOrderCount)

        state.message?.let { code ->
            Toast.makeText(this, messageText(code), Toast.LENGTH_SHORT).show()
            // Acknowledged for the same reason as the activate request, so the toast is not
            // repeated.
            viewModel.onMessageShown()
        }
    }

    /** Maps a view-model message code to its text; unknown codes count as a failed localize. */
    private fun messageText(code: String): String = when (code) {
        ManagerAdminHomeViewModel.MSG_RETRIEVE_OK -> getString(R.string.retrieve_ok)
        ManagerAdminHomeViewModel.MSG_RETRIEVE_FAILED -> getString(R.string.retrieve_failed)
        ManagerAdminHomeViewModel.MSG_SEND_HOME_OK -> getString(R.string.send_home_ok)
        ManagerAdminHomeViewModel.MSG_SEND_HOME_FAILED -> getString(R.string.send_home_failed)
        else -> getString(R.string.localize_failed)
    }

    /**
     * Reads the role on each call, so a role change takes effect on the next render.
     */
    private fun has(permission: String) = TopScreenParams.hasPermission(role, permission)

    private fun buildActionGrid(blockedOrderCount: Int) {
        // Clearing first keeps repeated renders from stacking duplicate cards.
        binding.actionGrid.removeAllViews()
        binding.actionGrid.columnCount = 3
        if (has("device-center")) {
            addActionCard(R.drawable.ic_commands, getString(R.string.action_device_centre)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        // Needs both the permission and the config flag, which counts as true when it is absent.
        if (has("operations") &&
            ConfigStore.getBool("operator_login_required", true)
        ) {
            addActionCard(R.drawable.ic_load_box, getString(R.string.action_operations)) {
                startActivity(Intent(this, OperatorHomeActivity::class.java))
            }
        }
        if (has("cabin-control")) {
            addActionCard(R.drawable.ic_cabin, getString(R.string.menu_cabin)) {
                startActivity(Intent(this, CabinActivity::class.java))
            }
        }
        if (has("activate")) {
            addActionCard(R.drawable.ic_switch_mode, getString(R.string.action_activate)) {
                viewModel.onActivateRequested()
            }
        }
        if (has("localize")) {
            addActionCard(R.drawable.ic_localize, getString(R.string.action_localize)) {
                confirmLocalize()
            }
        }
        if (has("dispatch")) {
            addActionCard(R.drawable.ic_dispatch_check, getString(R.string.action_dispatch)) {
                startActivity(Intent(this, DispatchActivity::class.java))
            }
        }
        // Either missions permission produces the same single card.
        if (has("missions-small") || has("missions-large")) {
            addActionCard(R.drawable.ic_missions, getString(R.string.menu_missions)) {
                startActivity(Intent(this, MissionsActivity::class.java))
            }
        }
        if (has("send-home")) {
            addActionCard(R.drawable.ic_home, getString(R.string.action_send_home)) {
                confirmSendHome()
            }
        }
        // Shown only while some orders are blocked, and the label embeds the count, for example 3.
        if (has("admin-retrieve") && blockedOrderCount > 0) {
            addActionCard(
                R.drawable.ic_load_box,
                getString(R.string.action_retrieve, blockedOrderCount),
            ) {
                confirmRetrieve()
            }
        }
    }

    /**
     * Only the positive button calls the view model; the null negative listener just dismisses the
     * dialog.
     */
    private fun confirmLocalize() {
        AlertDialog.Builder(this)
            .setTitle(R.string.localize_title)
            .setMessage(R.string.localize_confirm_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onLocalize() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun confirmSendHome() {
        AlertDialog.Builder(this)
            .setTitle(R.string.send_home_confirm_title)
            .setMessage(R.string.send_home_confirm_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onSendHome() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * This dialog has a title but no message body.
     */
    private fun confirmRetrieve() {
        AlertDialog.Builder(this)
            .setTitle(R.string.retrieve_confirm_title)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onRetrieve() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Delegates to the top-level extension, targeting this screen's grid.
     */
    private fun addActionCard(iconRes: Int, label: String, onClick: () -> Unit) =
        addActionCard(binding.actionGrid, iconRes, label, onClick)
}

/**
 * Thresholds are inclusive: 20 is critical, 21 to 50 is a warning, 51 and above is green, and null
 * is white.
 */
internal fun batteryColorRes(percent: Int?): Int = when {
    percent == null -> R.color.ottonomy_white
    percent <= 20 -> R.color.battery_critical
    percent <= 50 -> R.color.battery_warning
    else -> R.color.ottonomy_green
}

/** Adds one home-screen action card (icon over label) to [grid]; the operator home uses it too. */
internal fun Activity.addActionCard(grid: GridLayout, iconRes: Int, label: String, onClick: () -> Unit) {
    // Density converts dp to pixels, so 56 dp at density 2.0 becomes 112 px.
    val d = resources.displayMetrics.density
    val card = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        background = getDrawable(R.drawable.rounded_white)
        isClickable = true
        isFocusable = true
        // The whole card is the click target, and clickable plus focusable lets it take focus and
        // touch feedback.
        setOnClickListener { onClick() }
    }
    val icon = ImageView(this).apply {
        setImageResource(iconRes)
    }
    card.addView(
        icon,
        LinearLayout.LayoutParams((56 * d).toInt(), (56 * d).toInt()),
    )
    card.addView(
        TextView(this).apply {
            text = label
            setTextColor(getColor(R.color.ottonomy_red))
            textSize = 17f
            gravity = Gravity.CENTER
            // Keeps the TextView's current typeface and only adds bold.
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, (10 * d).toInt(), 0, 0)
        },
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ),
    )
    // Every card gets a fixed 250 by 150 dp cell with 10 dp margins on all sides.
    val lp = GridLayout.LayoutParams().apply {
        width = (250 * d).toInt()
        height = (150 * d).toInt()
        setMargins((10 * d).toInt(), (10 * d).toInt(), (10 * d).toInt(), (10 * d).toInt())
        // UNDEFINED specs let GridLayout place cards in the order they are added, filling
        // columnCount columns per row.
        rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
    }
    grid.addView(card, lp)
}
