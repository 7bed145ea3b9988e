/*
 * Checks what Foundation.init sets up under Robolectric. Logger output goes only to logcat unless
 * a "log" folder exists under Path.externalDataPath; in that case lines are also written to a file
 * in "logs". Metadata is copied from the map passed in, so setMetadata leaves the caller's map
 * unchanged. An empty TalkingData id leaves TCAgent without an id, and a process name with a
 * suffix is not the main process.
 */
package com.elririx.lib.foundation

import com.elririx.feedvideo.App
import com.orhanobut.logger.Logger
import com.tendcloud.tenddata.TCAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    private fun settings(metadata: Map<String, Any> = emptyMap(), talkingDataId: String? = null) = Foundation.Settings(
        "id", metadata, Foundation.Settings.UMengOption("key", null),
        talkingDataOption = Foundation.Settings.TalkingDataOption(talkingDataId, null)
    )

    /**
     * Clears adapters added by each init so they don't carry over into the next test.
     */
    @After
    fun clearLogAdapters() = Logger.clearLogAdapters()

    @Test
    fun initKeepsACopyOfTheMetadataAndLogsToLogcatOnly() {
        // App.onCreate ran Foundation.init, with no "log" folder.
        Logger.d("hello")
        val lines = ShadowLog.getLogs().filter { it.tag.endsWith("PRETTY_LOGGER") }
        assertTrue(lines.any { it.msg.contains("hello") })
        // Two lines in a row must not share a tag.
        lines.zipWithNext().forEach { (a, b) -> assertNotEquals(a.tag, b.tag) }
        assertFalse(File(Path.externalDataPath, "logs").exists())

        val source = mapOf<String, Any>("k" to "v")
        Foundation.init(App.getInstance(), settings(source))
        Foundation.setMetadata("k", "w")
        assertEquals("w", Foundation.getMetadata("k"))
        // The source map still holds "v", which shows init copied it rather than keeping it.
        assertEquals("v", source["k"])
        assertNull(Foundation.getMetadata("x"))
        // A missing key gives back the default passed in.
        assertEquals(3, Foundation.getMetadata("x", 3))
    }

    @Test
    fun aLogFolderTurnsDiskLogsOn() {
        // Made before init, since init is what checks for the folder.
        File(Path.externalDataPath, "log").mkdirs()
        Foundation.init(App.getInstance(), settings())
        Logger.d("to disk")
        val files = File(Path.externalDataPath, "logs").listFiles()!!
        assertTrue(files.single().readText().contains("to disk"))
    }

    @Test
    fun emptyTalkingDataIdIsSkippedAndOtherProcessesAreNotMain() {
        // Reset so that an id left over from an earlier init can't make the final check pass.
        TCAgent.appId = null
        ShadowApplication.setProcessName("com.elririx.feedvideo:push")
        Foundation.init(App.getInstance(), settings(talkingDataId = ""))
        assertFalse(Foundation.isOnMainProcess)
        assertNull(TCAgent.appId)
    }
}
