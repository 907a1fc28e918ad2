package com.misavia.ultrasonic

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds machine configuration in two layers:
 *
 *  1. Static JSON assets (public-config + top_screen_params) loaded on init —
 *     the offline default.
 *  2. Live params applied through [applyLiveParams].
 *
 * Live values overlay (and overwrite) the file defaults. They are persisted
 * and restored on the next init, so the last-known values survive a restart.
 */
object ConfigStore {

    private const val PREFS_NAME = "top_screen_config"

    private lateinit var prefs: SharedPreferences
    private var initialized = false

    @Volatile
    private var values: Map<String, String> = emptyMap()

    // Load + flatten once. Safe to call repeatedly; only the first call loads.
    fun init(context: Context) {
        // The flag is checked without a lock. Two threads calling for the first time at once can
        // both load, and the last assignment wins.
        if (initialized) return
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val merged = linkedMapOf<String, String>()
        // Later layers overwrite earlier ones: public-config, then top_screen_params, then
        // persisted live params.
        merged.putAll(loadAsset(context, "public-config.json"))
        merged.putAll(loadAsset(context, "top_screen_params.json"))
        // Restore persisted live params so they win over the bundled defaults.
        prefs.all.forEach { (key, value) ->
            if (value is String) merged[key] = value
        }
        values = merged
        initialized = true
    }

    /** Merges live params into the store (overwriting defaults),
     *  and persists them so they survive the next app launch. */
    fun applyLiveParams(params: Map<String, String>) {
        if (params.isEmpty()) return
        // A new map is assigned instead of mutating the old one, so readers of the volatile field
        // never see a half-merged map. Calling this before init fails, because prefs is still
        // uninitialised.
        values = values + params
        prefs.edit { params.forEach { (key, value) -> putString(key, value) } }
    }

    private fun loadAsset(context: Context, name: String): Map<String, String> = try {
        val text = context.assets.open(name).bufferedReader().use { it.readText() }
        flatten(JSONObject(text))
    } catch (_: Exception) {
        emptyMap()
    }

    private fun flatten(json: JSONObject): Map<String, String> {
        val out = linkedMapOf<String, String>()
        for (key in json.keys()) {
            // Only the top level is flattened. A nested object or array is stored as its JSON
            // text; getStringList parses that text back for arrays.
            out[key] = json.get(key).toString()
        }
        return out
    }

    /** Returns the string value for [key], or [default] when absent. */
    fun getString(key: String, default: String = ""): String = values[key] ?: default

    /** Returns true for "true" (any case) or "1", false for other values, or [default] when absent. */
    fun getBool(key: String, default: Boolean = false): Boolean {
        val raw = values[key] ?: return default
        // Anything other than "true" (in any case) or "1" is false, including "yes" and "0".
        return raw.equals("true", ignoreCase = true) || raw == "1"
    }

    /** Returns a list value stored as a JSON-array string, or empty when absent/invalid. */
    fun getStringList(key: String): List<String> {
        val raw = values[key] ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.getString(it) }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
