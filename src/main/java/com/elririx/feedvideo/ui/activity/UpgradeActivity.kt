package com.elririx.feedvideo.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elririx.feedvideo.R
import com.tencent.bugly.beta.Beta

/**
 * Shows the upgrade that Bugly offers; the user takes it (Bugly downloads and installs it) or
 * closes the screen.
 */
class UpgradeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = Beta.getUpgradeInfo() ?: return finish()
        setContentView(R.layout.activity_upgrade)
        findViewById<TextView>(R.id.tv_title).text = info.title
        findViewById<TextView>(R.id.tv_version).text = info.versionName
        findViewById<TextView>(R.id.tv_feature).text = info.newFeature
        findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
            Beta.startDownload()
            finish()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
    }
}
