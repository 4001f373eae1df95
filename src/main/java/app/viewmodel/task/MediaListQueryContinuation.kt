package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel

/**
 * [ScanFileViewModel.queryMediaList] 的挂起续体。
 */
internal suspend fun ScanFileViewModel.queryMediaList(type: String) {
    // Replaces the whole list with every row stored for type; nothing is merged.
    mediaList.value = scanFileRepository.database.MediaDao().queryMediaAll(type)
}
