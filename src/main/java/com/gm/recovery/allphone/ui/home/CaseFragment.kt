/*
 * Shows a fixed, in-memory list of cases in a vertical list inside a pull-to-refresh container,
 * and opens a detail screen for the tapped case. initView sets up the list's layout manager,
 * adapter and refresh listener. initData and a pull-down both go through toRefreshGetData, which
 * feeds the adapter from caseList. Nothing is fetched: a refresh only stops the refresh indicator
 * and hands the same list to the adapter again.
 */
package com.gm.recovery.allphone.ui.home

import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.CaseListAdapter
import com.gm.recovery.allphone.bean.CaseBean
import com.gm.recovery.allphone.ui.base.BaseFragment
import com.gm.recovery.allphone.util.StatusBarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CaseFragment : BaseFragment() {
    /**
     * This stays null until initView creates it; while it is null, the null-checked calls in
     * toRefreshGetData do nothing.
     */
    var caseListAdapter: CaseListAdapter? = null
    /**
     * Six entries are built once per fragment instance, each from a number, three strings, an int
     * and a list of ints; their order sets the row order and the click lookup below.
     */
    private val caseList = arrayListOf(
        CaseBean(
            1,
            "不小心删除微信的数据，很重要，如何恢复？",
            "一个小姐姐使用手机清内存时，误删了微信中的视频、图片、聊天记录文件，因为是下意识删除，所以删完才后知后觉，但是又找不回来了。后来找到我们软件，把之前误删的文件都找了回来！",
            "2021-09-13 10:42:20",
            2131558406,
            arrayListOf(2131558505, 2131558506)
        ),
        CaseBean(
            2,
            "如何操作才能彻底删除手机数据，且无法恢复？",
            "对于旧手机，怎么操作才能彻底删除所有数据，无法被查找以前使用痕迹和记录，数据也无法被恢复呢？这是我们一位vivo设备用户近期头疼的问题。毕竟就算格式化部分数据还是会被恢复出来，有一定的数据泄露危险。后来该用户找到我们软件，一键清除了手机内所有数据，解决了后顾之忧。",
            "2021-09-20 10:49:51",
            2131558407,
            arrayListOf(2131558511)
        ),
        CaseBean(
            3,
            "微信号被盗，聊天记录和文件被删",
            "C小姐在使用微信的时候收到一份文件，出于好奇点了进去，C小姐的微信莫名其妙的就给盗了，开始群发各种推销消息，通过一系列手段找回微信号后，C小姐发现他微信里很多消息和文件都已经给删除了，他在网上查阅发现我们这款软件可以恢复数据。通过询问指导之后，C小姐成功找回丢失的聊天记录和相关文件",
            "2021-09-27 10:49:58",
            2131558408,
            arrayListOf(2131558509, 2131558510)
        ),
        CaseBean(
            4,
            "老公偷偷删了聊天记录这么查",
            "Z小姐发现自己老公最近一段时间对自己不理不睬的，老是拿着手机和一个蓝色头像的聊天，Z小姐趁老公不注意的时候偷偷查看老公手机，点开蓝色头像里的聊天记录发现什么都没有，Z小姐通过市场下载我们这款软件，告诉我们他老公偷偷把聊天记录删除了，询问我们能否修复？",
            "2021-10-02 11:43:50",
            2131558409,
            arrayListOf(2131558503, 2131558504)
        ),
        CaseBean(
            5,
            "小朋友不小心按错删了重要文件，怎么处理？",
            "X先生的手机里存有很多工作文件，有一天手机放在家里，被小朋友不小心错按，导致重要文件丢失。找到我们求助之后，用我们的app恢复了文件，及时避免了重大损失。",
            "2021-10-08 13:53:09",
            2131558410,
            arrayListOf(2131558502)
        ),
        CaseBean(
            6,
            "家里老人不熟悉操作，错把视频删除",
            "J女士给自己的父亲买了新手机，下载并登录好各种软件之后，刚教会父亲使用微信聊天，还来不及多教一点就得赶回公司了。这一天，老人家刚想放女儿给存的视频，却不小心按到了删除。于是J女士找到我们，我们也耐心指导，最后成功找到视频，并且提醒她平时要注意备份。",
            "2021-10-19 16:20:02",
            2131558411,
            arrayListOf(2131558507, 2131558508)
        )
    )


    override fun setLayoutResId(): Int {
        return 2131427418
    }

    override fun initView() {
        val activity = requireActivity()
        val top = requireView().findViewById<RelativeLayout>(R.id.rl_case_top)
        StatusBarUtil.setPaddingSmart(activity, top)

        requireView().findViewById<RecyclerView>(R.id.rcv_case).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        caseListAdapter = CaseListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_case).adapter = caseListAdapter

        // The null-checked lookup skips wiring the listener if no refresh layout is found in the
        // view.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.also {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A pull-down runs the same routine as initData, so the result always matches
                    // the first display.
                    toRefreshGetData()

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }
            })
        }
    }

    override fun initData() {
        toRefreshGetData()
    }

    /**
     * This is shared by initData and pull-to-refresh. finishRefresh is called at once because no
     * work runs asynchronously that the indicator would need to wait for.
     */
    private fun toRefreshGetData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            finishRefresh()
        }
        // The adapter receives caseList itself, so row positions line up with caseList indices.
        caseListAdapter?.setNewInstance(caseList)
        // A row position is mapped straight into caseList: tapping the third row gives position 2
        // and opens the entry built with number 3. The listener is set again on every refresh.
        caseListAdapter?.setOnItemClickListener { _, _, position ->
            CaseDetailActivity.actionStart(activity!!, caseList[position])
        }
    }

}
