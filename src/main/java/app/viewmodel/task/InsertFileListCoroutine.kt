package app.viewmodel.task

import com.gm.recovery.allphone.bean.File

class InsertFileListCoroutine(private val model: ScanFileViewModel, private val files:List<File>) {
    suspend fun execute(){
        model.scanFileRepository.database.FileDao().insertAllFile(files)
        // Set only after the insert returns; if the insert throws, scanResult is left unchanged.
        model.scanResult.value = 1
    }
}
