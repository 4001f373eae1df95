/*
 * Inserts the file rows through the DAO, then sets scanResult to 1 whatever the insert returns; an
 * exception from the insert skips that update.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.dao.FileDaoBean
import com.gm.recovery.allphone.vm.ScanFileViewModel
import com.gm.recovery.allphone.vm.base.VmTask

class InsertFileListTask(private val model: ScanFileViewModel, private val files:List<FileDaoBean>) : VmTask {
    override suspend fun execute(){
        model.scanFileRepository.database.FileDao().insertAllFile(files)
        model.scanResult.value = 1
    }
}
