package com.elririx.view.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elririx.view.ui.activity.WebDetailActivity

object RouteUtils {
    /**
     * Opens the detail screen named by activityName (a screen of com.elririx.view.ui.activity) on
     * url; an empty title shows defaultTitle. From an activity the screen is started for a result
     * with requestCode.
     */
    fun forwardToDetail(
        ctx: Context, url: String, title: String,
        isShare: Boolean, isFullScreen: Boolean, defaultTitle: String,
        requestCode: Int,
        position: Int, activityName: String
    ) {
        val intent = Intent().setClassName(ctx, "${WebDetailActivity::class.java.`package`!!.name}.$activityName")
            .putExtra(WebDetailActivity.EXTRA_URL, url)
            .putExtra(WebDetailActivity.EXTRA_TITLE, title.ifEmpty { defaultTitle })
        if (ctx is Activity) {
            ctx.startActivityForResult(intent, requestCode)
        } else {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
