/*
 * Checks that the upgrade listener installed on Beta starts UpgradeActivity only when an upgrade
 * is offered.
 */
package com.elririx.feedvideo.utils

import com.elririx.feedvideo.nextStartedClass
import com.elririx.feedvideo.ui.activity.UpgradeActivity
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuglyUtilsTest {
    @Test
    fun anOfferedUpgradeOpensTheUpgradeScreen() {
        // A null UpgradeInfo starts nothing; a non-null one starts the upgrade screen, even one
        // with no content.
        Beta.upgradeListener.onUpgrade(0, null, false, false)
        assertNull(nextStartedClass())
        Beta.upgradeListener.onUpgrade(0, UpgradeInfo(null), false, false)
        assertEquals(UpgradeActivity::class.java.name, nextStartedClass())
    }
}
