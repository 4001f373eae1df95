/*
 * Stores and reads scanned photos, files and media through the database held by DatabaseHolder and
 * exposes the results as LiveData. Photo inserts write straight to the photo DAO in viewModelScope
 * and then signal scanResult. Other inserts and deletes are wrapped in task objects passed to
 * runTask. Queries run in viewModelScope by type, so they are cancelled when the ViewModel is
 * cleared.
 */
package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gm.recovery.allphone.dao.FileDaoBean
import com.gm.recovery.allphone.dao.MediaDaoBean
import com.gm.recovery.allphone.dao.PhotoDaoBean
import allphone.repository.DatabaseHolder
import app.viewmodel.task.DeleteFileListTask
import app.viewmodel.task.DeleteMediaListTask
import app.viewmodel.task.DeletePhotoListTask
import app.viewmodel.task.InsertFileListTask
import app.viewmodel.task.InsertMediaListTask
import app.viewmodel.task.queryFileList
import app.viewmodel.task.queryPhotoList
import app.viewmodel.task.queryMediaList as queryMediaListTask
import com.gm.recovery.allphone.vm.base.BaseViewModel
import kotlinx.coroutines.launch

class ScanFileViewModel constructor(
    val scanFileRepository: DatabaseHolder,
) : BaseViewModel() {
    val photoList = MutableLiveData<MutableList<PhotoDaoBean>>()
    val scanResult = MutableLiveData<Int>()
    val fileList = MutableLiveData<MutableList<FileDaoBean>>()
    val mediaList = MutableLiveData<List<MediaDaoBean>>()

    fun insertPhotoList(photos: List<PhotoDaoBean>) {
        viewModelScope.launch {
            scanFileRepository.database.photoDao().insertAllPhoto(photos)
            // Set only after insertAllPhoto returns, so observers see 1 once the rows are written.
            // viewModelScope runs on the main thread, which setValue requires.
            scanResult.value = 1
        }
    }

    fun insertFileList(files: List<FileDaoBean>) = runTask(InsertFileListTask(this, files))

    fun getExportFileList(type: String) = viewModelScope.launch { queryFileList(type) }

    fun deleteFileList(files: List<FileDaoBean>) = runTask(DeleteFileListTask(this, files))

    fun insertMedias(medias: List<MediaDaoBean>) = runTask(InsertMediaListTask(this, medias))

    /**
     * The task function is imported under another name, so this call does not resolve back to this
     * method.
     */
    fun queryMediaList(type: String) = viewModelScope.launch { queryMediaListTask(type) }

    fun deleteMedias(medias: List<MediaDaoBean>) = runTask(DeleteMediaListTask(this, medias))

    fun queryPhoto(type: String) = viewModelScope.launch { queryPhotoList(type) }

    fun deletePhotoList(photos: List<PhotoDaoBean>) = runTask(DeletePhotoListTask(this, photos))
}
