package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gm.recovery.allphone.dao.FileDaoBean
import com.gm.recovery.allphone.dao.MediaDaoBean
import com.gm.recovery.allphone.dao.PhotoDaoBean
import allphone.repository.DatabaseHolder
import com.gm.recovery.allphone.vm.base.BaseViewModel
import kotlinx.coroutines.launch

class ScanFileViewModel constructor(
    val scanFileRepository: DatabaseHolder,
) : BaseViewModel() {
    val photoList = MutableLiveData<List<PhotoDaoBean>>()
    val scanResult = MutableLiveData<Int>()
    val fileList = MutableLiveData<List<FileDaoBean>>()
    val mediaList = MutableLiveData<List<MediaDaoBean>>()

    fun insertPhotoList(photos: List<PhotoDaoBean>) {
        // viewModelScope runs on the main thread and is cancelled when the view model is cleared,
        // so setting value directly is allowed.
        viewModelScope.launch {
            scanFileRepository.database.photoDao().insertAllPhoto(photos)
            // Set to 1 only after the insert returns; a cancelled or failed insert never sets it.
            scanResult.value = 1
        }
    }
}
