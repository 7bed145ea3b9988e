package com.elririx.lib.foundation

import com.leon.channel.helper.ChannelReaderUtil

/**
 * The channel that the installed APK carries, DEFAULT where it carries none.
 */
object Channel {
    const val DEFAULT = "default"
    const val DEVELOPING = "developing"
    const val DEBUGGING = "debugging"

    val value: String by lazy { ChannelReaderUtil.getChannel(Foundation.context) ?: DEFAULT }
    val isDeveloping get() = value == DEVELOPING
    val isDebugging get() = value == DEBUGGING
}
