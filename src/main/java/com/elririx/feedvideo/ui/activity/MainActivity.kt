package com.elririx.feedvideo.ui.activity

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import com.elririx.feedvideo.utils.WebDialogUtils
import com.tencent.bugly.beta.Beta
import java.lang.ref.SoftReference

/**
 * The main screen: the splash opens it, Bugly's upgrade prompts and the web popup show over it.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BuglyUtils turns Beta's auto init off: the upgrade module starts here, where its prompts may show.
        Beta.init(applicationContext, false)
        WebDialogUtils.softReferenceActivity = SoftReference(this)
        WebDialogUtils.startTimer()
    }

    /**
     * The first Back may show the web popup instead of leaving.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!WebDialogUtils.exitApp()) {
            super.onBackPressed()
        }
    }
}
