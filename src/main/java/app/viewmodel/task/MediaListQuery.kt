package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel

/**
 * The query that [ScanFileViewModel.queryMediaList] runs in its coroutine.
 */
internal suspend fun ScanFileViewModel.queryMediaList(type: String) {
    // Replaces the whole list with every row stored for type; nothing is merged.
    mediaList.value = scanFileRepository.database.MediaDao().queryMediaAll(type)
}
