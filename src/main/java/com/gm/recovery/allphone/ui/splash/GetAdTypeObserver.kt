/*
 * Observer that reads the advertisers of each GetAdTypeResponse, storing and returning nothing.
 */
package com.gm.recovery.allphone.ui.splash

import androidx.lifecycle.Observer

import com.gm.recovery.allphone.bean.GetAdTypeResponse

object GetAdTypeObserver : Observer<GetAdTypeResponse> {
    override fun onChanged(t: GetAdTypeResponse) {
        t.advertisers
    }
}
