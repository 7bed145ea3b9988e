/*
 * Checks each rule by which WebDialogUtils holds the web popup back. The settings are put straight
 * into AppSettingsProvider, and the show and click counts are kept in MyAppPreferences. Each step
 * breaks one rule, expects checkConditions to refuse, then restores it, until all rules are met.
 */
package com.elririx.feedvideo.utils

import com.elririx.feedvideo.box.AppEntity
import com.elririx.feedvideo.nextStartedClass
import com.elririx.feedvideo.ui.activity.MainActivity
import com.elririx.feedvideo.ui.activity.dialogactivity.DialogWebActivity
import com.elririx.lib.foundation.models.MetadataModel
import com.elririx.view.umeng.AppSettingsModel
import com.elririx.view.umeng.AppSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebPopupRulesTest {
    @Test
    @Suppress("DEPRECATION")
    fun eachRuleHoldsThePopupBack() {
        // Each key sets one rule; the counts used below are chosen against these thresholds.
        AppSettingsProvider.model = AppSettingsModel(MetadataModel(mapOf(
            "web_dialog_delayed_time" to "60",
            "web_dialog_detail_url" to "https://www.example.com/popup.html",
            "web_dialog_is_show_after_open_app_times" to "1",
            "web_dialog_is_never_show_after_open_dialog_times" to "2",
            "web_dialog_is_never_show_after_click_in_all_time" to "1",
            "web_dialog_is_show_once_in_app" to "true",
            "web_dialog_is_show_once_after_click" to "true"
        )))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = MyAppPreferences(main)

        // Back while the timer waits checks at once; on the first open the popup waits for a second.
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertFalse(WebDialogUtils.exitApp())
        // Counts a second start, so the last row's startTime is 2 for the checks below.
        AppEntity.countStart()

        prefs.addWebDialogShownTimes()
        prefs.addWebDialogShownTimes()
        // Two stored shows, against the 2 set for never showing after that many dialogs, hold the
        // popup back.
        assertFalse(WebDialogUtils.checkConditions())
        prefs.clearWebDialogShownTimes()

        prefs.addWebDialogClickTimes()
        prefs.addWebDialogClickTimes()
        // Two clicks, against the 1 set for clicks over all time, hold it back.
        assertFalse(WebDialogUtils.checkConditions())
        prefs.clearWebDialogClickTimes()

        DialogWebActivity.clickToDetail = true
        // A click through to the detail holds it back while the once-after-click rule is true.
        assertFalse(WebDialogUtils.checkConditions())
        DialogWebActivity.clickToDetail = false
        // None of the refused checks started an activity.
        assertNull(nextStartedClass())

        // With every rule met, the check starts DialogWebActivity.
        assertTrue(WebDialogUtils.checkConditions())
        assertEquals(DialogWebActivity::class.java.name, nextStartedClass())
        // Once in the app.
        assertFalse(WebDialogUtils.checkConditions())
    }
}
