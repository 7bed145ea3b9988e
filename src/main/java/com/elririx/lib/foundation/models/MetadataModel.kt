package com.elririx.lib.foundation.models

/**
 * Metadata values by key; a missing or unreadable value reads as null.
 */
data class MetadataModel(val values: Map<String, Any> = emptyMap()) {
    fun getString(key: String): String? = values[key]?.toString()
    fun getInt(key: String): Int? = getString(key)?.trim()?.toIntOrNull()
    fun isTrue(key: String): Boolean = getString(key)?.trim().toBoolean()
}
