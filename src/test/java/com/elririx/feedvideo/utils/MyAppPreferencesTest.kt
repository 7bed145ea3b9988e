/*
 * Checks that the counters and the activated tab names are stored, so fresh MyAppPreferences
 * instances on the same context read them back, and that each clear resets only its own value.
 */
package com.elririx.feedvideo.utils

import com.elririx.feedvideo.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAppPreferencesTest {
    @Test
    fun countersAndTabNamesKeepAcrossInstancesUntilCleared() {
        val ctx = App.getInstance()
        MyAppPreferences(ctx).run {
            // Each add returns the new count, starting from 1.
            assertEquals(1L, addRatingDialogShownTimes())
            assertEquals(2L, addRatingDialogShownTimes())
            addWebDialogShownTimes()
            addWebDialogClickTimes()
            addActivatedSmartTabName("a")
            addActivatedSmartTabName("a")
            // A repeated name is stored once: adding a, a and b gives the JSON array ["a","b"].
            addActivatedSmartTabName("b")
        }
        MyAppPreferences(ctx).run {
            assertEquals(2L, ratingDialogShownTimes)
            assertEquals(1L, webDialogShownTimes)
            assertEquals(1L, webDialogClickTimes)
            assertEquals("[\"a\",\"b\"]", getString(MyAppPreferences.KEY_ACTIVATED_SMARTTAB_NAMES, null))
            assertTrue(hasActivatedSmartTabName("b"))
            assertFalse(hasActivatedSmartTabName("c"))
            clearWebDialogShownTimes()
            clearWebDialogClickTimes()
            clearActivatedSmartTabName()
        }
        MyAppPreferences(ctx).run {
            assertEquals(0L, webDialogShownTimes)
            assertEquals(0L, webDialogClickTimes)
            // The rating counter is not cleared here, so it keeps its 2.
            assertEquals(2L, ratingDialogShownTimes)
            assertFalse(hasActivatedSmartTabName("a"))
        }
    }
}
