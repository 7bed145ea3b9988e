package com.elririx.feedvideo

import com.elririx.feedvideo.box.AppEntity
import com.elririx.lib.foundation.Foundation
import com.elririx.view.umeng.AppSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as Android does: App, then the manifest's launcher activity through its launcher
 * intent. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsAppThenSplash() {
        val splash = launchSplash().get()
        println("Started ${App.getInstance().javaClass.name}, then ${splash.javaClass.name}")
        assertEquals(1L, AppEntity.getLastEntity().startTime)
        assertTrue(Foundation.isOnMainProcess)
        // The remote config's defaults, from res/xml/remote_config_defaults.xml
        assertEquals(-1, AppSettingsProvider.model!!.metadata.getInt("web_dialog_delayed_time"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
