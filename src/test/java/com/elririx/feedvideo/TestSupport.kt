package com.elririx.feedvideo

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.elririx.feedvideo.ui.activity.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** The manifest's launcher intent. */
fun launcherIntent(): Intent = App.getInstance().run { packageManager.getLaunchIntentForPackage(packageName)!! }

/** The launcher activity of the manifest, built from its launcher intent and brought up. */
fun launchSplash(): ActivityController<SplashScreenActivity> {
    val launch = launcherIntent()
    assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
    return Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup()
}

/** Runs the main looper until done() holds or timeoutMs pass; Rx timers run on real threads. */
fun waitUntil(timeoutMs: Long, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** The params of each event of that name sent with logging on, in order. */
fun events(name: String): List<String> = ShadowLog.getLogs()
    .filter { it.tag.endsWith("event_tracking") && it.msg.contains("$name {") }
    .map { it.msg.substringAfter("$name ") }

/** The links of a text, in reading order. */
fun links(view: TextView): List<ClickableSpan> {
    val text = view.text as Spanned
    return text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
}

fun nextStartedClass(): String? = shadowOf(App.getInstance()).nextStartedActivity?.component?.className
