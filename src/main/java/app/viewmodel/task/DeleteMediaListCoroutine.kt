package app.viewmodel.task

class DeleteMediaListCoroutine(private val model: ScanFileViewModel, private val medias:List<com.gm.recovery.allphone.bean.Media>) {
    suspend fun execute(){
        // The DAO call runs on the caller's context, and scanResult holds its return value.
        model.scanResult.value = model.scanFileRepository.database.MediaDao().deleteMedioList(medias)
    }
}
