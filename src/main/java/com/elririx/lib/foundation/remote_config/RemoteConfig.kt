package com.elririx.lib.foundation.remote_config

import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

/**
 * Umeng's remote config: the defaults come from an XML resource (<defaultsMap>), the values from
 * the server once fetched or activated. Set up before UMConfigure.init, which loads the defaults.
 */
object RemoteConfig {
    fun interface OnConfigUpdatedListener {
        fun onConfigUpdated()
    }

    fun init(defaultsXmlResId: Int?, listener: OnConfigUpdatedListener?) {
        val config = UMRemoteConfig.getInstance()
        config.setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build())
        config.setOnNewConfigfecthed(object : OnConfigStatusChangedListener {
            override fun onFetchComplete() {
                listener?.onConfigUpdated()
            }

            override fun onActiveComplete() {
                listener?.onConfigUpdated()
            }
        })
        defaultsXmlResId?.let { config.setDefaults(it) }
    }

    fun getString(key: String): String? = UMRemoteConfig.getInstance().getConfigValue(key)
}
