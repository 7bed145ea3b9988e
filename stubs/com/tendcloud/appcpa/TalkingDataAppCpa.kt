// Stand-in for TalkingData's ad-tracking SDK (not served): keeps what it is given, sends nothing.
package com.tendcloud.appcpa

import android.content.Context

object TalkingDataAppCpa {
    var appId: String? = null

    fun init(context: Context, appId: String, channel: String) {
        this.appId = appId
    }
}
