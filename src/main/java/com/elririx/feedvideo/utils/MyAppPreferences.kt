/*
 * Stores app-level counters and flags in a Tray preferences module named AppModule, version 1.
 * Each counter getter returns 0 when its key is absent. Each add method reads, increments, writes
 * and returns the new value, and each clear method removes the key so the next read gives 0 again.
 * Activated smart tab names live as a JSON array under one key, which is rebuilt in full on every
 * change.
 */
package com.elririx.feedvideo.utils

import android.content.Context
import com.elririx.lib.foundation.utils.JsonUtils
import net.grandcentrix.tray.TrayPreferences

class MyAppPreferences(ctx: Context) : TrayPreferences(ctx, "AppModule", 1) {
    val ratingDialogShownTimes: Long
        get() = getLong(KEY_RATING_DIALOG_SHOWN_TIMES, 0L)

    fun addRatingDialogShownTimes(): Long {
        val times = ratingDialogShownTimes + 1
        put(KEY_RATING_DIALOG_SHOWN_TIMES, times)
        // Example: a stored 4 is written back as 5, and 5 is returned.
        return times
    }

    val webDialogShownTimes: Long
        get() = getLong(KEY_WEB_DIALOG_SHOWN_TIMES, 0L)

    fun addWebDialogShownTimes(): Long {
        val times = webDialogShownTimes + 1
        put(KEY_WEB_DIALOG_SHOWN_TIMES, times)
        return times
    }

    fun clearWebDialogShownTimes() {
        remove(KEY_WEB_DIALOG_SHOWN_TIMES)
    }

    val webDialogClickTimes: Long
        get() = getLong(KEY_WEB_DIALOG_CLICK_TIMES, 0L)

    fun addWebDialogClickTimes(): Long {
        val times = webDialogClickTimes + 1
        put(KEY_WEB_DIALOG_CLICK_TIMES, times)
        return times
    }

    fun clearWebDialogClickTimes() {
        remove(KEY_WEB_DIALOG_CLICK_TIMES)
    }


    fun addActivatedSmartTabName(name: String) {
        // A missing key parses as an empty list; going through a set drops duplicates, so adding
        // the same name twice stores it once.
        val names = JsonUtils.parseList(getString(KEY_ACTIVATED_SMARTTAB_NAMES, "[]"), String::class.java).toMutableSet()
        names += name
        put(KEY_ACTIVATED_SMARTTAB_NAMES, JsonUtils.serialize(names.toMutableList()))
    }

    fun hasActivatedSmartTabName(name: String): Boolean {
        return JsonUtils.parseList(getString(KEY_ACTIVATED_SMARTTAB_NAMES, "[]"), String::class.java).contains(name)
    }

    /**
     * Writes an empty serialized list instead of removing the key, so the stored value can still
     * be parsed.
     */
    fun clearActivatedSmartTabName() {
        val names = JsonUtils.parseList(getString(KEY_ACTIVATED_SMARTTAB_NAMES, "[]"), String::class.java).toMutableSet()
        names.clear()
        put(KEY_ACTIVATED_SMARTTAB_NAMES, JsonUtils.serialize(names.toMutableList()))
    }

    companion object {
        const val KEY_HAS_BEEN_REQUEST_PERMISSION = "app:has_been_request_permission"

        /*
            评星提示框相关
         */
        const val KEY_RATING_DIALOG_SHOWN_TIMES = "app:rating_dialog_shown_times"
        const val KEY_WEB_DIALOG_SHOWN_TIMES = "app:web_dialog_shown_times"
        /**
         * Read by WebDialogUtils and compared against the click limit from app settings.
         */
        const val KEY_WEB_DIALOG_CLICK_TIMES = "app:web_dialog_click_times"
        const val KEY_RATING_DIALOG_IMPLORE_STEP = "rating_dialog_implore_step"
        const val KEY_RATING_DIALOG_BACK_PRESSED_TIMES = "rating_dialog_back_pressed_times"
        const val KEY_RATED_APP = "rated_app_v3"

        const val KEY_PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"
        const val KEY_ACTIVATED_SMARTTAB_NAMES = "activated_smarttab_names"
    }
}
