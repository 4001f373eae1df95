/*
 * Inserts the media rows through the DAO, then sets scanResult to 1 whatever the insert returns;
 * an exception from the insert skips that update.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.dao.MediaDaoBean
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.gm.recovery.allphone.vm.base.VmTask

class InsertMediaListTask(private val model: ScanFileViewModel, private val medias:List<MediaDaoBean>) : VmTask {
    override suspend fun execute(){
        model.scanFileRepository.database.MediaDao().insertMedioFile(medias)
        model.scanResult.value = 1
    }
}
