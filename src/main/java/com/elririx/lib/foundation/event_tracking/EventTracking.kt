package com.elririx.lib.foundation.event_tracking

import android.content.Context
import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent

object EventTracking {
    /**
     * An event and its params, sent to Umeng.
     */
    class EventBuilder(val name: String) {
        val params = mutableMapOf<String, Any>()

        fun addParam(key: String, value: Any) = apply { params[key] = value }

        /**
         * With log true the event is also written to the log.
         */
        fun send(ctx: Context, log: Boolean) {
            if (log) Logger.t("event_tracking").d("$name $params")
            MobclickAgent.onEventObject(ctx, name, params)
        }
    }
}
