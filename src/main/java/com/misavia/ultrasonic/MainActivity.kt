/*
 * Builds and drives the top screen of the app. Once the layout is inflated, a menu grid is filled
 * from the current role: an explicit item list for unmatched roles, or only the permitted entries
 * for MANAGER and ADMIN. Either way, two calibration tool items come last. While the activity is
 * at least STARTED, every state emitted by the view model is rendered into the connection text,
 * the command status line and the dimming of the calibration items. Most menu taps open a
 * confirmation dialog whose positive button calls a view model action; the others start another
 * activity or show a toast.
 */
package com.misavia.ultrasonic

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.misavia.ultrasonic.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

/**
 * Top screen. Shows ROS connection status, a status line for command
 * results, and the menu grid.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything reads it; every later method goes through it to reach
     * the views.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Scoped to this activity by the viewModels delegate. It is both the source of UI state and
     * the receiver of every user action.
     */
    private val viewModel: MainViewModel by viewModels()

    /** Menu items usable only in calibration mode (dimmed otherwise). */
    private val calibrationOnlyItems = mutableListOf<View>()

    /**
     * A menu entry that can appear in a role's menu. Only the entries whose
     * keys are returned by [TopScreenParams.permissionsFor] are added for a
     * given role.
     */
    private data class DcMenuItem(
        @DrawableRes val iconRes: Int,
        @StringRes val labelRes: Int,
        val onClick: () -> Unit
    )

    /**
     * The menu is built before collection starts, so calibrationOnlyItems is already filled when
     * the first render dims it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        buildMenu()
        binding.backButton.setOnClickListener { finish() }

        // repeatOnLifecycle cancels the collection when the activity drops below STARTED and
        // restarts it on return, so render runs only while the views are visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: MainUiState) {
        // The when has no else branch, so a new Ros.Status value will not compile until it gets a
        // string here.
        binding.connText.text = when (state.rosStatus) {
            Ros.Status.CONNECTED -> getString(R.string.conn_connected)
            Ros.Status.CONNECTING -> getString(R.string.conn_connecting)
            Ros.Status.ERROR -> getString(R.string.conn_error)
            Ros.Status.DISCONNECTED -> getString(R.string.conn_disconnected)
        }

        // None clears the line to an empty string; the other cases map to a message.
        binding.commandStatus.text = when (val cs = state.commandStatus) {
            MainCommandStatus.None -> ""
            MainCommandStatus.NotConnected -> getString(R.string.cmd_not_connected)
            MainCommandStatus.Connecting -> getString(R.string.conn_connecting)
            is MainCommandStatus.ServiceResult -> {
                // Keeps the text after the last slash, e.g. "/robot/localize" becomes "localize".
                // A name without a slash is kept whole.
                val short = cs.serviceName.substringAfterLast('/')
                // On failure, the service's own message is shown, but a blank message falls back
                // to the short service name.
                if (cs.success) getString(R.string.cmd_ok, short)
                else getString(R.string.cmd_failed, cs.message.ifBlank { short })
            }
        }

        val calibOn = state.isCalibrationMode
        // Outside calibration mode the tool items are only dimmed, not disabled. They stay
        // clickable, and openTool blocks them instead.
        calibrationOnlyItems.forEach { it.alpha = if (calibOn) 1f else 0.45f }
    }

    // ---- menu construction ------------------------------------------------

    private fun buildMenu() {
        // Clears any earlier items before the grid is filled again.
        binding.menuGrid.removeAllViews()
        // Six items per row.
        binding.menuGrid.columnCount = 6

        // Only MANAGER and ADMIN get the permissioned menu; null or any other role gets the
        // default list.
        when (TopScreenParams.currentRole) {
            TopScreenParams.Role.MANAGER, TopScreenParams.Role.ADMIN ->
                buildPermissionedMenu(TopScreenParams.currentRole!!)
            // Any other role falls back to the default menu.
            else -> buildDefaultMenu()
        }
    }

    /** The top-screen menu used when no permissioned role is selected. */
    private fun buildDefaultMenu() {
        // Items land in the grid in the order they are added here.
        addMenuItem(R.drawable.ic_switch_mode, R.string.menu_switch_mode) { confirmSwitchMode() }
        addMenuItem(R.drawable.ic_disengage, R.string.menu_disengage) { confirmDisengage() }
        addMenuItem(R.drawable.ic_cabin, R.string.menu_cabin) {
            startActivity(Intent(this, CabinActivity::class.java))
        }
        addMenuItem(R.drawable.ic_localize, R.string.menu_localize) { confirmLocalize() }
        // Unlike the permissioned menu, Locations, Charging, Commands and Move only show a
        // not-available toast in this list.
        addMenuItem(R.drawable.ic_location, R.string.menu_locations) {
            notAvailable(R.string.menu_locations)
        }
        addMenuItem(R.drawable.ic_refresh, R.string.menu_refresh) { reconnect() }
        addMenuItem(R.drawable.ic_charging, R.string.menu_charging) {
            notAvailable(R.string.menu_charging)
        }
        addMenuItem(R.drawable.ic_commands, R.string.menu_commands) {
            notAvailable(R.string.menu_commands)
        }
        addMenuItem(R.drawable.ic_home, R.string.menu_send_home) { confirmSendHome() }
        addMenuItem(R.drawable.ic_route, R.string.menu_move) { notAvailable(R.string.menu_move) }

        addCalibrationToolItems()
    }

    /**
     * Maps each role permission key (e.g. `"dc-cabin-control"`) to the menu
     * entry shown for it.
     */
    private fun dcMenuConfig(): Map<String, DcMenuItem> = mapOf(
        "dc-switch-mode" to DcMenuItem(
            R.drawable.ic_switch_mode, R.string.menu_switch_mode
        ) { confirmSwitchMode() },
        "dc-motors-engage" to DcMenuItem(
            R.drawable.ic_disengage, R.string.menu_disengage
        ) { confirmDisengage() },
        "dc-cabin-control" to DcMenuItem(
            R.drawable.ic_cabin, R.string.menu_cabin
        ) { startActivity(Intent(this, CabinActivity::class.java)) },
        "dc-localize" to DcMenuItem(
            R.drawable.ic_localize, R.string.menu_localize
        ) { confirmLocalize() },
        "dc-locations" to DcMenuItem(
            R.drawable.ic_location, R.string.menu_locations
        ) { startActivity(Intent(this, LocationsActivity::class.java)) },
        "dc-move-to-location" to DcMenuItem(
            R.drawable.ic_route, R.string.menu_move
        ) { startActivity(Intent(this, MoveToLocationActivity::class.java)) },
        "dc-clear-commands" to DcMenuItem(
            R.drawable.ic_refresh, R.string.menu_clear_commands
        ) { confirmClearCommands() },
        "dc-commands" to DcMenuItem(
            R.drawable.ic_commands, R.string.menu_commands
        ) { startActivity(Intent(this, CommandsActivity::class.java)) },
        "dc-dock-undock" to DcMenuItem(
            R.drawable.ic_dock_undock, R.string.menu_dock_undock
        ) { startActivity(Intent(this, DockUndockActivity::class.java)) },
        "dc-send-home" to DcMenuItem(
            R.drawable.ic_home, R.string.menu_send_home
        ) { confirmSendHome() }
    )

    /** Menu for a role that has permissions (Manager / Admin). */
    private fun buildPermissionedMenu(role: TopScreenParams.Role) {
        // The map is built fresh on each call, and its lambdas capture this activity.
        val config = dcMenuConfig()
        // Menu order follows the order of the returned permission keys, not the order of the map.
        // A key listed twice adds its item twice.
        for (key in TopScreenParams.permissionsFor(role)) {
            // Keys with no menu entry, such as "dc-diagnostics", are skipped here.
            val item = config[key] ?: continue
            addMenuItem(item.iconRes, item.labelRes, item.onClick)
        }
        // Diagnostics is checked separately, so when permitted it always comes after the mapped
        // items and before the calibration tools.
        if (TopScreenParams.hasPermission(role, "dc-diagnostics")) {
            addMenuItem(R.drawable.ic_diagnostics, R.string.menu_diagnostics) {
                startActivity(Intent(this, DiagnosticsActivity::class.java))
            }
        }
        addCalibrationToolItems()
    }

    /**
     * Both tool items are recorded so render can dim them. They are added for every role.
     */
    private fun addCalibrationToolItems() {
        val zl = addMenuItem(R.drawable.ic_zltech, R.string.menu_zltech) {
            openTool(Ros.ZLTECH_PORT, getString(R.string.menu_zltech))
        }
        val fe = addMenuItem(R.drawable.ic_feetech, R.string.menu_feetech) {
            openTool(Ros.FEETECH_PORT, getString(R.string.menu_feetech))
        }
        calibrationOnlyItems += zl
        calibrationOnlyItems += fe
    }

    private fun openTool(port: Int, title: String) {
        // Reads the current state value at tap time, so the gate follows the latest mode even
        // between renders.
        if (!viewModel.uiState.value.isCalibrationMode) {
            Toast.makeText(this, R.string.calib_only, Toast.LENGTH_SHORT).show()
            return
        }
        // The URL comes from Ros.toolUrl for the given port; the title is the label with newlines
        // turned into spaces.
        val intent = Intent(this, WebToolActivity::class.java).apply {
            putExtra("extra_url", Ros.toolUrl(port))
            // Collapse newlines in the title.
            putExtra("extra_title", title.replace("\n", " "))
        }
        startActivity(intent)
    }

    /**
     * Returns the item's outer layout so callers can keep a reference to it, as
     * addCalibrationToolItems does.
     */
    private fun addMenuItem(
        @DrawableRes iconRes: Int,
        @StringRes labelRes: Int,
        onClick: () -> Unit
    ): View {
        // Sizes are in dp and converted to pixels. At density 2.0 the icon is 168 px with 44 px
        // padding, the cell is 252 px wide and the margin is 16 px.
        val d = resources.displayMetrics.density
        // With 22 dp padding on each side of an 84 dp icon, the image itself gets 40 dp.
        val iconSize = (84 * d).toInt()
        val iconPad = (22 * d).toInt()
        val cellWidth = (126 * d).toInt()
        val margin = (8 * d).toInt()

        val item = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Making the whole column clickable lets taps on either the icon or the label run
            // onClick.
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
        }

        val icon = ImageView(this).apply {
            setImageResource(iconRes)
            background = getDrawable(R.drawable.circle_white)
            setPadding(iconPad, iconPad, iconPad, iconPad)
        }
        item.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))

        val label = TextView(this).apply {
            setText(labelRes)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, (8 * d).toInt(), 0, 0)
        }
        item.addView(label, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        // A full row of six cells takes 6 × (126 + 16) = 852 dp of width, margins included.
        val lp = GridLayout.LayoutParams().apply {
            width = cellWidth
            height = GridLayout.LayoutParams.WRAP_CONTENT
            setMargins(margin, margin, margin, margin)
            // UNDEFINED row and column specs let GridLayout place each item in the next free cell,
            // wrapping after columnCount items.
            rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
        }
        binding.menuGrid.addView(item, lp)
        return item
    }

    // ---- actions ----------------------------------------------------------

    private fun notAvailable(@StringRes labelRes: Int) {
        // Labels may contain line breaks, so they are collapsed before being put into the toast
        // text.
        val name = getString(labelRes).replace("\n", " ")
        Toast.makeText(this, getString(R.string.not_available, name), Toast.LENGTH_SHORT).show()
    }

    private fun reconnect() {
        viewModel.onReconnect()
    }

    /**
     * Positive calls onDisengage(true) and neutral calls onDisengage(false) to engage; the null
     * listener on Cancel just dismisses.
     */
    private fun confirmDisengage() {
        AlertDialog.Builder(this)
            .setTitle(R.string.disengage_confirm_title)
            .setMessage(R.string.disengage_confirm_msg)
            .setPositiveButton(R.string.disengage_action) { _, _ -> viewModel.onDisengage(true) }
            .setNeutralButton(R.string.engage) { _, _ -> viewModel.onDisengage(false) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A yes/no step that comes before the actual mode choice.
     */
    private fun confirmSwitchMode() {
        AlertDialog.Builder(this)
            .setTitle(R.string.switch_mode_title)
            .setMessage(R.string.switch_mode_confirm_msg)
            .setPositiveButton(R.string.yes) { _, _ -> showModeInputDialog() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Shows mode selection as a list of large buttons; tapping one switches
     * to that mode and closes the dialog.
     */
    private fun showModeInputDialog() {
        // Each pair holds the key passed to onSwitchMode and the label shown on the button.
        val modes = mutableListOf(
            "auto" to getString(R.string.mode_auto),
            "idle" to getString(R.string.mode_idle),
            "mapping" to getString(R.string.mode_mapping),
            "calibration" to getString(R.string.mode_calibration)
        )
        // Follow Me is only offered when the role configuration allows it.
        if (TopScreenParams.allowedRobotModes.contains("followMe")) {
            // The allow-list is checked for "followMe", while the key sent to onSwitchMode is
            // "followme".
            modes.add("followme" to getString(R.string.mode_follow_me))
        }

        // Padding is 24 dp at the sides and half that at the top and bottom.
        val d = resources.displayMetrics.density
        val pad = (24 * d).toInt()
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad / 2, pad, pad / 2)
        }

        // Assigned right after the buttons are built; click handlers only
        // run once the dialog is shown.
        lateinit var dialog: AlertDialog
        for ((mode, label) in modes) {
            val button = MaterialButton(this).apply {
                text = label
                isAllCaps = false
                textSize = 18f
                setTextColor(getColor(R.color.ottonomy_red))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.ottonomy_white))
                cornerRadius = (12 * d).toInt()
                // The handler reads dialog only when tapped, which happens after dialog is
                // assigned and shown below.
                setOnClickListener {
                    viewModel.onSwitchMode(mode)
                    // Dismissing here closes the list after a single choice, so a mode is never
                    // sent twice from one dialog.
                    dialog.dismiss()
                }
            }
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, (6 * d).toInt(), 0, (6 * d).toInt()) }
            container.addView(button, lp)
        }

        // create() is used instead of show() so the reference is stored before the dialog appears.
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.switch_mode_title)
            .setView(container)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.show()
    }

    /**
     * A yes/no confirmation; only Yes calls onLocalize.
     */
    private fun confirmLocalize() {
        AlertDialog.Builder(this)
            .setTitle(R.string.localize_title)
            .setMessage(R.string.localize_confirm_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onLocalize() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Confirms before calling onClearCommands; this entry is only reachable through the
     * permissioned menu.
     */
    private fun confirmClearCommands() {
        AlertDialog.Builder(this)
            .setTitle(R.string.clear_commands_confirm)
            .setMessage(R.string.clear_commands_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onClearCommands() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Confirms before calling onSendHome; No dismisses without an action.
     */
    private fun confirmSendHome() {
        AlertDialog.Builder(this)
            .setTitle(R.string.send_home_confirm_title)
            .setMessage(R.string.send_home_confirm_msg)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.onSendHome() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
