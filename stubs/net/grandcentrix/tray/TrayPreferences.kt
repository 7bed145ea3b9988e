// Stand-in for the Tray preferences library (not served): a module's values in Android's
// SharedPreferences, one file per module, stored as strings as Tray stores them.
package net.grandcentrix.tray

import android.content.Context

open class TrayPreferences(context: Context, module: String, version: Int) {
    private val prefs = context.getSharedPreferences("tray_$module", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long): Long = getString(key, null)?.toLongOrNull() ?: defaultValue

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun put(key: String, value: Any?): Boolean = prefs.edit().putString(key, value?.toString()).commit()

    fun remove(key: String): Boolean = prefs.edit().remove(key).commit()

    fun contains(key: String): Boolean = prefs.contains(key)
}
