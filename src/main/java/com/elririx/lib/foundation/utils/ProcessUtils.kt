/*
 * Finds the current process's name and compares it with the package name to tell whether the code
 * runs in the main process.
 */
package com.elririx.lib.foundation.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtils {
    /**
     * From Android P the platform gives the name directly. Before that it is found among the
     * running processes by this pid, and is null when there is no list or no match.
     */
    fun currentProcessName(ctx: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            (ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }?.processName
        }

    /**
     * The main process is named after the package.
     */
    fun isOnMainProcess(ctx: Context) = currentProcessName(ctx) == ctx.packageName
}
