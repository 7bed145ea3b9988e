// Stand-in for the channel reader library (not served): reads the channel that the installed APK
// carries in its entry META-INF/channel; null where the APK carries none or can't be read.
package com.leon.channel.helper

import android.content.Context
import java.util.zip.ZipFile

object ChannelReaderUtil {
    fun getChannel(context: Context): String? = runCatching {
        ZipFile(context.applicationInfo.sourceDir).use { apk ->
            apk.getEntry("META-INF/channel")?.let { apk.getInputStream(it).reader().readText().trim() }
        }
    }.getOrNull()?.ifEmpty { null }
}
