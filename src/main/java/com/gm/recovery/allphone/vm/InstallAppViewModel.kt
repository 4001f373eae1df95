/*
 * Takes a RemoteDataSourceGuard only as a constructor parameter and keeps one private, untyped
 * LiveData for install results.
 */
package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import allphone.repository.RemoteDataSourceGuard
import com.gm.recovery.allphone.vm.base.BaseViewModel

class InstallAppViewModel constructor(
installAppRepository: RemoteDataSourceGuard,
) : BaseViewModel() {
    private val _completeInstallResp = MutableLiveData<Any>()
}
