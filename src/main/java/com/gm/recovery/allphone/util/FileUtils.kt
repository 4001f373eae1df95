package com.gm.recovery.allphone.util

import android.os.Environment
import java.io.File
import java.util.Locale

object FileUtils {
    /**
     * A byte count for people: "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    @JvmStatic
    fun convertStorage(size: Long): String {
        val kb = 1024L
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            // Each unit needs at least one whole unit, so 1023 stays "1023 B" and 1536 becomes
            // "1.5 KB".
            size >= gb -> String.format(Locale.US, "%.1f GB", size.toFloat() / gb)
            size >= mb -> String.format(Locale.US, "%.1f MB", size.toFloat() / mb)
            size >= kb -> String.format(Locale.US, "%.1f KB", size.toFloat() / kb)
            else -> "$size B"
        }
    }

    /**
     * Copies a file into the camera folder (DCIM/Camera) under fileName; 0 on success, -1 on failure.
     */
    @JvmStatic
    fun CopySdcardFile(fromFile: String, fileName: String?): Int = try {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // The result is ignored. A folder that cannot be made shows up as a failed copy.
        dir.mkdirs()
        // overwrite true replaces a file of the same name. Without fileName the copy keeps the
        // source file's name.
        File(fromFile).copyTo(File(dir, fileName ?: File(fromFile).name), true)
        0
    } catch (e: Exception) {
        -1
    }
}
