/*
 * Drives the web popup flow end to end under Robolectric. Settings with a delay of "1" and a
 * detail URL make MainActivity start DialogWebActivity, which loads that URL. A link tapped inside
 * the popup opens WebDetailActivity and counts a click, and the close button finishes the popup.
 * Once the popup has shown, Back finishes MainActivity. Preference counters and recorded events
 * are checked along the way.
 */
package com.elririx.feedvideo.utils

import android.view.View
import android.webkit.WebView
import com.elririx.feedvideo.R
import com.elririx.feedvideo.events
import com.elririx.feedvideo.ui.activity.MainActivity
import com.elririx.feedvideo.ui.activity.dialogactivity.DialogWebActivity
import com.elririx.feedvideo.waitUntil
import com.elririx.lib.foundation.models.MetadataModel
import com.elririx.view.ui.activity.WebDetailActivity
import com.elririx.view.umeng.AppSettingsModel
import com.elririx.view.umeng.AppSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** WebDialogUtils keeps its settings for the JVM: the rules are in WebPopupRulesTest. */
@RunWith(RobolectricTestRunner::class)
class WebPopupTest {
    @Test
    @Suppress("DEPRECATION")
    fun timerShowsThePopupWhoseLinkAndCloseWorkThenBackLeaves() {
        val url = "https://www.example.com/popup.html"
        // Set before MainActivity is built, so its setup already sees the delay and the URL.
        AppSettingsProvider.model = AppSettingsModel(MetadataModel(mapOf("web_dialog_delayed_time" to "1", "web_dialog_detail_url" to url)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The popup is started from a timer rather than during setup, so the test polls for the
        // started activity.
        assertTrue(waitUntil(4000) { shadowOf(main).peekNextStartedActivity() != null })
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DialogWebActivity::class.java.name, intent.component!!.className)
        assertEquals(1L, MyAppPreferences(main).webDialogShownTimes)

        // Built from the captured intent, so the popup gets exactly the extras MainActivity sent.
        val popup = Robolectric.buildActivity(DialogWebActivity::class.java, intent).setup().get()
        val webView = popup.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // True means the popup handles the link itself, by starting the detail screen, instead of
        // loading it in place.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://www.example.com/a.html"))
        val detail = shadowOf(popup).nextStartedActivity
        assertEquals(WebDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://www.example.com/a.html", detail.getStringExtra(WebDetailActivity.EXTRA_URL))
        // The title comes from a fixed string resource, not from the page.
        assertEquals(popup.getString(R.string.privacy_agreement), detail.getStringExtra(WebDetailActivity.EXTRA_TITLE))
        assertEquals(1L, MyAppPreferences(main).webDialogClickTimes)
        assertTrue(DialogWebActivity.clickToDetail)

        popup.findViewById<View>(R.id.tv_close).performClick()
        assertTrue(popup.isFinishing)
        // Order matters: the show event is recorded before the close event.
        assertEquals(listOf("{show=1}", "{click_close_button=1}"), events("activity_popup_first"))
        assertEquals(listOf("{num=1}"), events("dialog_web_clicked"))

        // The popup has shown: Back leaves.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
