/*
 * Drives the splash screen through Robolectric across the privacy-policy dialog and its reminder,
 * the permission request, the delayed move to MainActivity, and the splash-ad callbacks. Each test
 * launches the splash with the manifest's launcher intent and reads results from the shown
 * dialogs, started intents, stored preferences and logged events.
 */
package com.elririx.feedvideo.ui

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.widget.TextView
import com.elririx.feedvideo.App
import com.elririx.feedvideo.R
import com.elririx.feedvideo.events
import com.elririx.feedvideo.launchSplash
import com.elririx.feedvideo.launcherIntent
import com.elririx.feedvideo.links
import com.elririx.feedvideo.nextStartedClass
import com.elririx.feedvideo.ui.activity.MainActivity
import com.elririx.feedvideo.ui.activity.SplashScreenActivity
import com.elririx.feedvideo.utils.MyAppPreferences
import com.elririx.feedvideo.waitUntil
import com.elririx.lib.ad.AdHub
import com.elririx.view.ui.activity.WebDetailActivity
import com.orhanobut.logger.Logger
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    /**
     * Always the most recently shown dialog, so a dialog that has been replaced is kept in a local
     * before the next one shows.
     */
    private val dialog: Dialog get() = ShadowDialog.getLatestDialog()

    private fun Dialog.click(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * Stores the policy as accepted and the permissions as requested, as a returning user's
     * preferences would be, so the splash skips both.
     */
    private fun acceptedBefore() = MyAppPreferences(App.getInstance()).run {
        put(MyAppPreferences.KEY_PRIVACY_POLICY_ACCEPTED, true)
        put(MyAppPreferences.KEY_HAS_BEEN_REQUEST_PERMISSION, true)
    }

    @After
    fun reset() {
        // AdHub.fill is static and would carry into the next test, so it is turned off after each
        // one.
        AdHub.fill = false
        // Each test's App adds its log adapters to the same Logger.
        Logger.clearLogAdapters()
    }

    /**
     * First run: confirming in the policy dialog stores the acceptance and asks for both
     * permissions. MainActivity opens only once the answer has come and about two more seconds
     * have passed.
     */
    @Test
    fun firstRunAgreeAsksPermissionsOnceThenOpensMainAfterTwoSeconds() {
        val splash = launchSplash().get()
        assertTrue(dialog.isShowing)
        dialog.click(R.id.tv_sure)
        assertFalse(dialog.isShowing)
        assertTrue(MyAppPreferences(splash).contains("privacy_policy_accepted"))

        val request = shadowOf(splash).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // With no answer yet, the splash must not move on.
        assertFalse(waitUntil(300) { splash.isFinishing })
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        // Denied answers still let it go on. The two waits bracket the delay: nothing by 1.5 s,
        // done within the next 3 s.
        assertFalse(waitUntil(1500) { splash.isFinishing })
        assertTrue(waitUntil(3000) { splash.isFinishing })
        assertEquals(MainActivity::class.java.name, nextStartedClass())
        // Events are read back from the log, so only those sent with logging on show: first the
        // dialog being shown, then the acceptance.
        assertEquals(listOf("{action=show_first_dialog}", "{action=accepted_in_first_dialog}"), events("privacy_policy"))
    }

    /**
     * The first exit swaps in the reminder, and the second closes the splash with nothing started
     * and no acceptance stored.
     */
    @Test
    fun refusingTwiceClosesTheSplash() {
        val splash = launchSplash().get()
        dialog.click(R.id.tv_exit)
        assertEquals(splash.getString(R.string.privacy_policy_reminder), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        val reminder = dialog
        reminder.click(R.id.tv_exit)
        assertFalse(reminder.isShowing)
        assertTrue(splash.isFinishing)
        assertNull(nextStartedClass())
        assertFalse(MyAppPreferences(splash).contains("privacy_policy_accepted"))
        // The expected order puts both show events before both refusals.
        assertEquals(
            listOf("show_first_dialog", "show_second_dialog", "refuse_in_first_dialog", "refuse_in_second_dialog").map { "{action=$it}" },
            events("privacy_policy")
        )
    }

    /**
     * The reminder's content has two links, read in text order: the privacy policy, then the way
     * back to the first dialog.
     */
    @Test
    fun reminderLinksReopenTheFirstDialogOrOpenTheDetailScreenAndAgreeGoesOn() {
        val splash = launchSplash().get()
        dialog.click(R.id.tv_exit)
        val (privacyLink, goBackLink) = links(dialog.findViewById(R.id.tv_content))
        val reminder = dialog
        goBackLink.onClick(reminder.findViewById(R.id.tv_content))
        assertFalse(reminder.isShowing)
        // The first dialog's layout has no title view, so a null title here shows the first dialog
        // is back.
        assertNull(dialog.findViewById(R.id.tv_title))

        dialog.click(R.id.tv_exit)
        // The privacy link opens WebDetailActivity on the privacy URL while the reminder stays.
        privacyLink.onClick(dialog.findViewById(R.id.tv_content))
        val detail = shadowOf(splash).nextStartedActivity
        assertEquals(WebDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://www.example.com/privacy.html", detail.getStringExtra(WebDetailActivity.EXTRA_URL))

        // Confirming in the reminder accepts just as the first dialog does, and logs its own
        // event.
        dialog.click(R.id.tv_sure)
        assertTrue(MyAppPreferences(splash).contains("privacy_policy_accepted"))
        assertTrue(shadowOf(splash).lastRequestedPermission != null)
        assertEquals("{action=accepted_in_second_dialog}", events("privacy_policy").last())
    }

    @Test
    fun returningLaunchGoesToMainWithoutDialogOrPermissionsAndHoldsBackAndHome() {
        acceptedBefore()
        val controller = launchSplash()
        val splash = controller.get()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(splash).lastRequestedPermission)
        // Back and Home key presses are consumed, so the splash stays.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)))
        // Left within the 2 s: no main screen from the background, and one when the splash is back.
        controller.pause().stop()
        // Stopped past the two-second mark, the splash still hasn't finished.
        assertFalse(waitUntil(2500) { splash.isFinishing })
        controller.restart().resume()
        // Once it is back in front, it moves to MainActivity within 4 s.
        assertTrue(waitUntil(4000) { splash.isFinishing })
        assertEquals(MainActivity::class.java.name, nextStartedClass())
        // Only one start of MainActivity is expected, with no second one following.
        assertFalse(waitUntil(300) { nextStartedClass() != null })
        // The already_accepted event is expected twice over this one launch and its restart.
        assertEquals(listOf("{action=already_accepted}", "{action=already_accepted}"), events("privacy_policy"))
    }

    @Test
    fun launcherTapOnARunningTaskFinishesTheExtraSplashOnly() {
        val extra = Robolectric.buildActivity(SplashScreenActivity::class.java, launcherIntent())
        shadowOf(extra.get()).setIsTaskRoot(false)
        // Only a splash built from the launcher intent finishes at create when it is not the task
        // root.
        assertTrue(extra.create().get().isFinishing)

        val other = Robolectric.buildActivity(SplashScreenActivity::class.java)
        shadowOf(other.get()).setIsTaskRoot(false)
        assertFalse(other.create().get().isFinishing)
    }

    @Test
    fun splashAdCallbacksDriveTheMoveToMain() {
        acceptedBefore()
        AdHub.fill = true
        val source = AdHub.splashSource

        // Exposed then dismissed: main at once, with its ad event.
        var splash = launchSplash().get()
        // With fill on, the ad is placed as the container's only child.
        assertEquals(1, splash.findViewById<android.view.ViewGroup>(R.id.container).childCount)
        AdHub.splashListener!!.onExposure(source)
        AdHub.splashListener!!.onDismiss(source)
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStartedClass())

        // Clicked: dismiss and error wait for the landing page to close.
        splash = launchSplash().get()
        AdHub.splashListener!!.onExposure(source)
        AdHub.splashListener!!.onClick(source)
        AdHub.splashListener!!.onDismiss(source)
        AdHub.splashListener!!.onError(source, "late")
        assertFalse(waitUntil(300) { splash.isFinishing })
        AdHub.splashListener!!.onLpClosed(source)
        assertTrue(splash.isFinishing)

        // An error before any exposure: main after the 2 s wait.
        splash = launchSplash().get()
        AdHub.splashListener!!.onError(source, "no fill")
        // An error with no exposure doesn't finish the splash at once.
        assertFalse(splash.isFinishing)
        assertTrue(waitUntil(4000) { splash.isFinishing })

        // Only two ad events are expected: the first run's dismiss and the second run's
        // landing-page close. The held dismiss, the errors, the exposures and the clicks log none.
        assertEquals(
            listOf("dismiss", "lp_closed").map { "{provider=PLACEHOLDER, position=splash, posId=0, eventName=$it}" },
            events("ad")
        )
    }
}
