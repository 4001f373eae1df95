package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel

/**
 * The query that [ScanFileViewModel.getExportFileList] runs in its coroutine.
 */
internal suspend fun ScanFileViewModel.queryFileList(type: String) {
    // Replaces the whole list with every row stored for type; nothing is merged.
    fileList.value = scanFileRepository.database.FileDao().queryFileAll(type).toMutableList()
}
