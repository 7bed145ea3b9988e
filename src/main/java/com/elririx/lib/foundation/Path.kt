package com.elririx.lib.foundation

import java.io.File

object Path {
    /**
     * The app's folder on external storage, its internal files folder where there is none.
     */
    val externalDataPath: String
        get() = (Foundation.context.getExternalFilesDir(null) ?: Foundation.context.filesDir).path

    fun isDirExistsOnExternalDataPath(name: String) = File(externalDataPath, name).isDirectory
}
