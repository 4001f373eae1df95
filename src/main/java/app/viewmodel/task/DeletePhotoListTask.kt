/*
 * Deletes the given photo rows through the DAO and publishes whatever the DAO returns into
 * scanResult for its observers.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.gm.recovery.allphone.vm.base.VmTask

class DeletePhotoListTask(private val model: ScanFileViewModel, private val photos:List<com.gm.recovery.allphone.dao.PhotoDaoBean>) : VmTask {
    override suspend fun execute(){
        model.scanResult.value = model.scanFileRepository.database.photoDao().deletePhotoList(photos)
    }
}
