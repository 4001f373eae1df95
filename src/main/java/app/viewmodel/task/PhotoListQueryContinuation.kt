package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel

/**
 * [ScanFileViewModel.queryPhotoList] 的挂起续体。
 */
internal suspend fun ScanFileViewModel.queryPhotoList(type: String) {
    // Replaces the whole list with every row stored for type; nothing is merged.
    photoList.value = scanFileRepository.database.photoDao().queryPhotoAll(type).toMutableList()
}
