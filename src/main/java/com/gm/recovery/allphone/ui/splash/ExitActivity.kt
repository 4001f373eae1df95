/*
 * Shows a brief exit screen that finishes itself one second after its view is initialised.
 */
package com.gm.recovery.allphone.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity

class ExitActivity : BaseActivity() {
    private var handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_exit
    }

    override fun initView(savedInstanceState: Bundle?) {
        handler.postDelayed(Runnable { finish() }, 1000)
    }

    override fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending finish so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
