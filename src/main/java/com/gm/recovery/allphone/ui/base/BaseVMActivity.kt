package com.gm.recovery.allphone.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseVMActivity<VM : ViewModel> : BaseActivity() {
    protected lateinit var mViewModel: VM

    /**
     * The view model exists and is observed before initView, which already runs tasks on it.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        // initVM must return a view model; a null here throws NullPointerException.
        mViewModel = initVM()!!
        startObserve()
        super.initActivity(savedInstanceState)
    }

    abstract fun initVM(): VM?

    abstract fun startObserve()
}
