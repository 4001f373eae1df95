package app.viewmodel.task

import com.gm.recovery.allphone.bean.Media

class InsertMediaListCoroutine(private val model: ScanFileViewModel, private val medias:List<Media>) {
    suspend fun execute(){
        model.scanFileRepository.database.MediaDao().insertMedioFile(medias)
        // Set only after the insert returns; if the insert throws, scanResult is left unchanged.
        model.scanResult.value = 1
    }
}
