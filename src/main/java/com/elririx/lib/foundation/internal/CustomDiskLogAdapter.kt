/*
 * Every entry is loggable and goes through Logger's CSV format strategy. Its log strategy hands
 * each formatted line back to write, which appends it to the file named for the current day.
 */
package com.elririx.lib.foundation.internal

import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.LogAdapter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each log line, CSV formatted, into a file a day in folder.
 */
class CustomDiskLogAdapter(private val folder: File) : LogAdapter {
    private val formatStrategy = CsvFormatStrategy.newBuilder()
        .logStrategy { _, _, message -> write(message) }
        .build()

    override fun isLoggable(priority: Int, tag: String?) = true

    override fun log(priority: Int, tag: String?, message: String) = formatStrategy.log(priority, tag, message)

    /**
     * Synchronized so that lines written from several threads don't interleave, and mkdirs runs on
     * each write so the folder exists before appending.
     */
    @Synchronized
    private fun write(line: String) {
        folder.mkdirs()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        File(folder, "log_$day.csv").appendText(line)
    }
}
