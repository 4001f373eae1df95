/*
 * Declares private LiveData holders, typed as Any, for game sharing, configuration, pay, PK and
 * match status checks, PK results, friend invites and user info updates. The MainDataSourceGuard
 * is only a constructor parameter and is not stored as a property.
 */
package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import allphone.repository.MainDataSourceGuard
import com.gm.recovery.allphone.vm.base.BaseViewModel

class MainViewModel constructor( mainRepository: MainDataSourceGuard) : BaseViewModel() {
    private val _shareGameResp = MutableLiveData<Any>()
    private val _gameConfigResp = MutableLiveData<Any>()
    private val _checkGamePayStatusResp = MutableLiveData<Any>()
    private val _checkGamePKStatusResp = MutableLiveData<Any>()
    private val _checkGameMatchStatusResp = MutableLiveData<Any>()
    private val _PKGameResultResp = MutableLiveData<Any>()
    private val _updateInviteFriendsResp = MutableLiveData<Any>()
    private val _updateGameUserInfoResp = MutableLiveData<Any>()

}
