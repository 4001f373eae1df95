package com.gm.recovery.allphone.ui.splash

import androidx.lifecycle.Observer

import com.gm.recovery.allphone.bean.GetATypeResponse

object GetATypeObserver : Observer<GetATypeResponse> {
    /**
     * Reads advertisers and changes no state.
     */
    override fun onChanged(t: GetATypeResponse) {
        t.advertisers
    }
}
