package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel

/**
 * The query that [ScanFileViewModel.queryPhoto] runs in its coroutine.
 */
internal suspend fun ScanFileViewModel.queryPhotoList(type: String) {
    // Replaces the whole list with every row stored for type; nothing is merged.
    photoList.value = scanFileRepository.database.photoDao().queryPhotoAll(type).toMutableList()
}
