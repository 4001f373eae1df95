/*
 * Shows the activity_manage_space layout through the setLayoutId override; initView and initData
 * are empty, so nothing else is set up.
 */
package com.gm.recovery.allphone.ui

import android.os.Bundle
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity

/**
 * - @Desc: 清理空间
 */

class ManageSpaceActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_manage_space
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }
}
