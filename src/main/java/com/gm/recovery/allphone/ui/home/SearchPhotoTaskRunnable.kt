package com.gm.recovery.allphone.ui.home

import java.io.File

/**
 * Scans the slice of sonFiles at index into the task's fileList.
 */
class SearchPhotoTaskRunnable(
    private val task : PhotoListActivity.SearchPhotoTask,
    private val sonFiles : List<List<File>>,
    private val index : Int
) : Runnable {

    override fun run() {

        val files : List<File> = this.sonFiles[index]
        val len = files.size
        // scan each file of this slice; once the task is cancelled, refresh the list on the UI thread instead
        for (i in 0 until len) {
            if (!task.activity.isTaskCancle) {
                task.activity.getAllFiles(files[i], task.fileList,0)
            }
            else {
                // After cancellation, a refresh is posted for each remaining file in the slice.
                task.activity.runOnUiThread(object :Runnable{
                    override fun run() {
                        task.activity.refreshAdapterDate(task.activity.fileInfoToalBeans)
                    }

                })

            }
        }


    }

}
