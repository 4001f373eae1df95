/*
 * Deletes the given media rows through the DAO and publishes whatever the DAO returns into
 * scanResult for its observers.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.gm.recovery.allphone.vm.base.VmTask

class DeleteMediaListTask(private val model: ScanFileViewModel, private val medias:List<com.gm.recovery.allphone.dao.MediaDaoBean>) : VmTask {
    override suspend fun execute(){
        model.scanResult.value = model.scanFileRepository.database.MediaDao().deleteMedioList(medias)
    }
}
