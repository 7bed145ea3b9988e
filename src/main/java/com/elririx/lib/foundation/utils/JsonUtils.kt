package com.elririx.lib.foundation.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {
    private val gson = Gson()

    /**
     * A null or empty json gives an empty list.
     */
    fun <T> parseList(json: String?, type: Class<T>): List<T> =
        gson.fromJson<List<T>>(json ?: "", TypeToken.getParameterized(List::class.java, type).type) ?: emptyList()

    fun serialize(value: Any?): String = gson.toJson(value)
}
