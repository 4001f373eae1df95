/*
 * Shows a question-and-answer list in an ExpandableListView. Each question in groups is paired by
 * index with the answer list at the same index in childs, and both lists go to
 * ExpandableListviewAdapter. The first question opens on start, and the back icon finishes the
 * activity.
 */
package com.gm.recovery.allphone.ui.mine

import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.ExpandableListviewAdapter
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil

class CommonProblemActivity : BaseActivity() {


    /**
     * Question titles, in display order; position n here is answered by childs[n].
     */
    var groups = mutableListOf(
            "如何恢复数据？",
            "为什么微信里没有显示恢复的内容？",
            "能恢复多长时间的聊天记录？",
            "保证能恢复我的数据吗？",
            "原手机丢了微信可以恢复吗？",
            "多个微信是否都能恢复？",
            "想恢复图片、视频、语音和文件怎么操作？",
            "数据恢复大概需要多长时间？",
            "承诺条款",
    )

    /**
     * One inner list per question, each holding a single answer; a new question needs an inner
     * list at the same index, or every later answer shifts.
     */
    var childs = mutableListOf(
            mutableListOf("您好，所有的恢复功能都在本软件的主界面，点击即可（注：华为、vivo系列手机需要电脑配合才可完成恢复）"),
            mutableListOf("您好，因涉及隐私和法律法规，恢复的内容仅可在本软件内查看，无法反向导入微信，请您谅解。"),
            mutableListOf("恢复数据与时间长短无关，恢复效果取决于手机中删除数据的覆盖情况。"),
            mutableListOf("您好，因为数据恢复是有一定概率的，取决的因素也有很多方面，无法保证100%恢复哦。越早通过专业手段和软件操作能大大提升数据恢复的概率。"),
            mutableListOf("您好，数据恢复需要原手机，没有原手机不支持恢复的。"),
            mutableListOf("您好，软件对多个微信是没有限制的，但是数据恢复是有一定概率，取决因素也有很多方面。"),
            mutableListOf("您好，软件首页即有对应功能，选择后按提示操作；其中图片恢复支持点击预览查看图片、视频恢复支持点击播放、语音恢复支持点击试听、文档恢复支持其他应用打开。"),
            mutableListOf("您好，视数据大小和复杂成都而定，一般在3分钟左右"),
            mutableListOf("我司不以任何形式和方式向用户提供任何承诺或保证数据恢复的成功率。因为数据恢复有一定的概率，取决的因素有很多方面，但通过专业人员以及专业的数据恢复软件能够大大提升数据恢复的概率。")
    )

    override fun initData() {
        val mIvBack = findViewById<ImageView>(R.id.iv_back)
        mIvBack.setOnClickListener { finish() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val root = findViewById<LinearLayout>(R.id.ll_title)
        StatusBarUtil.setPaddingSmart(this, root)
        val adapter = ExpandableListviewAdapter(this, groups, childs)
        findViewById<ExpandableListView>(R.id.elv_problem).setAdapter(adapter)
        // Opens group 0 so the first answer is visible on entry; this relies on groups being
        // non-empty.
        findViewById<ExpandableListView>(R.id.elv_problem).expandGroup(0)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_common_problem
    }
}
