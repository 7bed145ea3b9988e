// Stand-in for the TalkingData analytics SDK (not served): keeps the id it is given, sends nothing.
package com.tendcloud.tenddata

import android.content.Context

object TCAgent {
    var LOG_ON = true
    var appId: String? = null

    fun init(context: Context, appId: String, channel: String) {
        this.appId = appId
    }

    fun setReportUncaughtExceptions(report: Boolean) {}
}
