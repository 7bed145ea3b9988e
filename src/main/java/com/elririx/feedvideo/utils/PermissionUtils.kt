package com.elririx.feedvideo.utils

import android.Manifest
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks once for the dangerous permissions that the manifest declares.
 */
object PermissionUtils {
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun hasBeenRequested(ctx: Context): Boolean =
        MyAppPreferences(ctx).contains(MyAppPreferences.KEY_HAS_BEEN_REQUEST_PERMISSION)

    /**
     * Calls back once the user has answered, whatever the answer.
     */
    fun request(activity: ComponentActivity, onAnswered: () -> Unit) {
        MyAppPreferences(activity).put(MyAppPreferences.KEY_HAS_BEEN_REQUEST_PERMISSION, true)
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registered straight on the registry, as this can run after the activity has started.
        launcher = activity.activityResultRegistry.register(
            "permissions", ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher.unregister()
            onAnswered()
        }
        launcher.launch(PERMISSIONS)
    }
}
