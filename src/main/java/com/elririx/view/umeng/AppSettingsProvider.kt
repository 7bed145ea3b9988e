package com.elririx.view.umeng

import com.elririx.lib.foundation.models.MetadataModel
import com.elririx.lib.foundation.remote_config.RemoteConfig
import java.lang.reflect.Modifier

/**
 * The app settings: their metadata are the remote-config values under the keys of AppSettingsModel.
 */
object AppSettingsProvider {
    var model: AppSettingsModel? = null

    private val keys = AppSettingsModel::class.java.declaredFields
        .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
        .map { it.get(null) as String }

    /**
     * Reads the values again; App calls it at start and when the remote config updates.
     */
    fun refresh() {
        val values = keys.mapNotNull { key -> RemoteConfig.getString(key)?.let { key to it } }.toMap()
        model = AppSettingsModel(MetadataModel(values))
    }
}
