/*
 * Processes the slice lists[index] of the shared file lists. While the activity's isTaskCancle is
 * false, each file goes to getAllFiles with task.fileList and 0. Once the flag is set,
 * setDefaultData is posted to the UI thread instead.
 */
package com.gm.recovery.allphone.ui.home

import java.io.File

class FileListSearchPhotoRunnable(val task: FileListActivity.SearchPhotoTask, val lists: List<List<File>>, val index: Int) : Runnable {
    override fun run() {
            val items = lists[index]
            for (j in items.indices) {
                if (!task.activity.isTaskCancle) {
                    val file = items[j]
                    task.activity.getAllFiles(file, task.fileList, 0)
                } else {
                    task.activity.runOnUiThread {
                        task.activity.setDefaultData()
                    }
                }
            }

    }

}
