package app.viewmodel.task

class DeleteFileListCoroutine(private val model: ScanFileViewModel, private val files:List<com.gm.recovery.allphone.bean.File>) {
    suspend fun execute(){
        // The DAO call runs on the caller's context, and scanResult holds its return value.
        model.scanResult.value = model.scanFileRepository.database.FileDao().deleteFileList(files)
    }
}
