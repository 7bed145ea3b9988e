// Stand-in for the ad library (its ad networks are not rebuilt): shows no ad, unless a test has
// set fill; then a plain placeholder stands in the container and the test drives the listener.
package com.elririx.lib.ad

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

object AdHub {
    var fill = false
    var splashListener: SplashSource.SplashListener? = null
    val splashSource = SplashSource(SplashSource.Provider(SplashSource.Model("placeholder")), SplashSource.Model("splash", "splash", "0"))

    /**
     * True when an ad is put in the container.
     */
    fun attachSplashView(activity: Activity, container: ViewGroup, listener: SplashSource.SplashListener): Boolean {
        if (!fill) return false
        container.addView(View(activity).apply { setBackgroundColor(Color.DKGRAY) })
        splashListener = listener
        return true
    }
}
