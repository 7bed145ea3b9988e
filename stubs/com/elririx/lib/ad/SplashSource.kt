// Stand-in for the ad library's splash ad source (its ad networks are not rebuilt).
package com.elririx.lib.ad

class SplashSource(val provider: Provider, val model: Model) {
    class Provider(val model: Model)

    class Model(val name: String, val position: String = "", val posId: String = "")

    interface SplashListener {
        fun onLpClosed(source: SplashSource)
        fun onExposure(source: SplashSource)
        fun onClick(source: SplashSource)
        fun onDismiss(source: SplashSource)
        fun onError(source: SplashSource, errorMsg: String)
    }
}
