package app.viewmodel.task

class DeletePhotoListCoroutine(private val model: ScanFileViewModel, private val photos:List<com.gm.recovery.allphone.bean.Photo>) {
    suspend fun execute(){
        // The DAO call runs on the caller's context, and scanResult holds its return value.
        model.scanResult.value = model.scanFileRepository.database.photoDao().deletePhotoList(photos)
    }
}
