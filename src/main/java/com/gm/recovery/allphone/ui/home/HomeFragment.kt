/*
 * Drives the home screen: a rolling ticker of fixed messages, an auto-advancing image banner with
 * dot indicators, and a grid of tap targets that open recovery screens. Every recovery tap first
 * checks access through DeviceHelper.hasVipAccess and shows OpenVipDialog on failure. Otherwise it
 * requests a runtime permission through RxPermissions. A grant starts a list, record or recovery
 * activity, and a denial opens PermissionsTipDialog, whose confirm button repeats the same request
 * or opens system settings. The banner runs as a Handler loop that onDestroyView stops. The size
 * of bannerList sets both the image shown for each pager position and the number of dots. initView
 * and initData look up views with requireView(), so they need the fragment's view to exist.
 */
package com.gm.recovery.allphone.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.device.DeviceHelper
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.dialog.OpenVipDialog
import com.gm.recovery.allphone.dialog.PermissionsTipDialog
import com.gm.recovery.allphone.ui.base.BaseFragment
import com.gm.recovery.allphone.util.PermissionUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.view.UpRollView
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.support.v4.startActivity
import java.util.Timer

class HomeFragment : BaseFragment() {

    /**
     * Holds the latest permission tip, replaced on every showPermissionDialog call rather than
     * reused.
     */
    private var permissionsDialog: PermissionsTipDialog? = null

    /**
     * Built on the first showOpemVipDialog call and reused afterwards; its listener is set again
     * each time it is shown.
     */
    var openVipDialog: OpenVipDialog? = null

    /**
     * The banner step that re-posts itself, kept in a field so onDestroyView can remove it from
     * handler.
     */
    var bannerRunnable: Runnable? = null

    // 轮播图片
    val bannerList = arrayListOf(2131558400, 2131558401, 2131558402, 2131558403)
    /**
     * Ticker lines; each becomes one TextView in UpRollView, in array order.
     */
    val datas = arrayOf("【小米9】设备用户10分钟前恢复了微信数据", "【华为Nova5】设备用户3分钟前恢复了微信数据", "【VIVO V17】设备用户刚刚分钟前恢复了QQ数据",
        "【OPPO 11t】设备用户7分钟前恢复了QQ数据", "【小米Note9】设备用户13分钟前恢复了手机数据", "【华为 P9】设备用户11分钟前恢复了QQ数据", "【VIVO U1】设备用户20分钟前恢复了微信数据",
        "【华为荣耀V9】设备用户23分钟前恢复了微信数据", "【魅族 Pro7】设备用户4分钟前恢复了手机数据", "【OPPO R9S】设备用户17分钟前恢复了微信数据", "【小米Mix2】设备用户9分钟前恢复了QQ数据",
        "【华为麦芒5】设备用户25分钟前恢复了手机数据", "【VIVO Y73】设备用户26分钟前恢复了手机数据", "【OPPO A32】设备用户19分钟前恢复了手机数据", "【华为荣耀20】设备用户27分钟前恢复了QQ数据",
        "【小米11】设备用户9分钟前恢复了手机数据", "【VIVO X30】设备用户22分钟前恢复了微信数据", "【OPPO K9】设备用户14分钟前恢复了微信数据", "【华为荣耀x10】设备用户32分钟前恢复了微信数据",
        "【OPPO A5】设备用户18分钟前恢复了手机数据", "【华为畅享7S】设备用户刚刚分钟前恢复了QQ数据")
    var timer = Timer()  //创建计时器

    /**
     * Banner steps posted here run on the looper of the thread that built the fragment.
     */
    var handler = Handler()               //创建handler

    /**
     * One indicator per banner image; onPageSelected indexes it with the page modulo
     * bannerList.size, so it must have as many entries as bannerList.
     */
    var dotViews: MutableList<ImageView> = ArrayList()

    override fun setLayoutResId(): Int {
        return 2131427419
    }

    override fun initView() {
        val list = ArrayList<View>()
        // Builds one TextView per ticker line, so adding a string to datas adds a ticker entry
        // with no other change.
        datas.indices.forEach {
            val textView = TextView(context)
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 指定宽度
                LinearLayout.LayoutParams.MATCH_PARENT
            ) // 指定高度
            textView.gravity = Gravity.CENTER   //居中
            // context!! throws if the fragment is not attached when initView runs.
            textView.setTextColor(context!!.resources.getColor(2131034186))// 设置文本颜色
            textView.textSize = 12f
            textView.text = datas[it]
            list.add(textView)
        }
        // All ticker views are handed over in one call; UpRollView does the rolling.
        requireView().findViewById<UpRollView>(R.id.upv).setViews(list)

        //为滑动视图设置适配器
        requireView().findViewById<ViewPager>(R.id.vpager).adapter = BannerAdapter()
        //指定当前位置为0
        requireView().findViewById<ViewPager>(R.id.vpager).currentItem = 0

        // Only onPageSelected does work, and it only recolours the dots; the other two callbacks
        // are left empty.
        requireView().findViewById<ViewPager>(R.id.vpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The adapter reports Int.MAX_VALUE pages, so the page is folded back onto the
                // images: with 4 images, page 9 gives dot 1.
                val newPosition: Int = position % bannerList.size
                // Exactly one dot gets the selected drawable and every other dot gets the plain
                // one.
                for (i in 0 until dotViews.size) {
                    if (i == newPosition) {
                        dotViews.get(i).setImageDrawable(resources.getDrawable(2131165368))
                    } else {
                        dotViews.get(i).setImageDrawable(resources.getDrawable(2131165367))
                    }
                }
            }

        })
        // 添加小圆点
        initDots()
        //定时翻页
        bannerRunnable = Runnable {
            // Moves forward one page. The index keeps growing, and instantiateItem maps it back
            // onto bannerList, so the banner cycles 0,1,2,3,0,… without a wrap step here.
            requireView().findViewById<ViewPager>(R.id.vpager).currentItem = requireView().findViewById<ViewPager>(R.id.vpager).currentItem + 1
            // Re-posting from inside the step forms a 3-second loop. It runs until onDestroyView
            // removes the callback, which also keeps requireView() from being called after the
            // view is gone.
            handler.postDelayed(bannerRunnable, 3000)
        }
        //在延时后运行run
        handler.postDelayed(bannerRunnable, 3000)
    }

    /**
     * Phone-data rows need access level 1 or 3, and chat-app rows need level 2 or 3, so level 3
     * unlocks both groups. The scan codes select the screen: 4 opens the file list, 5 the media
     * list and 6 the photo list.
     */
    override fun initData() {
        // The service icon opens its activity without any access or permission check.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_service), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<OnlineServiceActivity>()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_file), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Scan code 4 with path "all" opens FileListActivity once storage access is
                // granted.
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(4, "all") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(5, "all") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_pic), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(6, "all") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_sms), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Call-type codes are separate from scan codes: 1 is the call log, 2 is SMS and 3
                // is contacts.
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkCallRequestPermission(2) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_call_record), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkCallRequestPermission(1) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_phone_txl), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(1) || DeviceHelper.hasVipAccess(3)) checkCallRequestPermission(3) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wx_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The path is a fixed app-data folder under the external storage root. It is
                // passed unchanged as the "path" extra of the list activity.
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    5,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mm/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wx_file), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    4,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mm/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wx_pic), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    6,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mm/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wx_friend), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Chat-record rows skip the permission step and go straight to
                // RecordRecoveryActivity; type 1 marks this group and type 2 the next one.
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) toRecoverActivity(1, "friend") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wx_chat_record), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) toRecoverActivity(1, "record") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_qq_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    5,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mobileqq/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_qq_file), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    4,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mobileqq/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_qq_pic), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) checkScanRequestPermission(
                    6,
                    Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.tencent.mobileqq/"
                ) else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_qq_friend), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) toRecoverActivity(2, "friend") else showOpemVipDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_qq_chat_record), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (DeviceHelper.hasVipAccess(2) || DeviceHelper.hasVipAccess(3)) toRecoverActivity(2, "record") else showOpemVipDialog()
            }
        })
    }

    /**
     * Packs both arguments as Intent extras under the keys "type" and "clickType".
     */
    private fun toRecoverActivity(type: Int, clickType: String) {
        startActivity(Intent(requireContext(), RecordRecoveryActivity::class.java).apply {
            putExtra("type", type)
            putExtra("clickType", clickType)
        })
    }

    @SuppressLint("CheckResult")
    private fun checkCallRequestPermission(type: Int) {
        // Only types 1 to 3 are handled; any other value requests nothing and shows nothing.
        when (type) {
            1 -> {
                // One permission is requested, so requestEach emits a single result and the
                // subscriber runs once per tap.
                RxPermissions(this).requestEach(android.Manifest.permission.READ_CALL_LOG)
                    .subscribe {
                        if (it.granted) startActivity<CallRecordsActivity>()
                        else {
                            // A rationale flag of true means the user can still be asked, so mode
                            // 1 (ask again) is offered. False after a denial means the system will
                            // not prompt again, so mode 2 sends the user to settings.
                            if (it.shouldShowRequestPermissionRationale) showPermissionDialog(1, type, "all")
                            else showPermissionDialog(2, type, "all")
                        }
                    }
            }
            2 -> {
                RxPermissions(this).requestEach(android.Manifest.permission.READ_SMS)
                    .subscribe {
                        if (it.granted) startActivity<SmsActivity>()
                        else {
                            if (it.shouldShowRequestPermissionRationale) showPermissionDialog(1, type, "all")
                            else showPermissionDialog(2, type, "all")
                        }
                    }
            }
            3 -> {
                RxPermissions(this).requestEach(android.Manifest.permission.READ_CONTACTS)
                    .subscribe {
                        if (it.granted) startActivity<ContactsActivity>()
                        else {
                            if (it.shouldShowRequestPermissionRationale) showPermissionDialog(1, type, "all")
                            else showPermissionDialog(2, type, "all")
                        }
                    }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkScanRequestPermission(type: Int, path: String) {
        // The same grant-or-dialog flow as the call types, but every scan type shares the storage
        // permission, and path only matters after a grant.
        RxPermissions(this).requestEach(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    // Only codes 4, 5 and 6 launch a screen; a grant with any other code does
                    // nothing.
                    when (type) {
                        6 -> {
                            // The Anko pair becomes an Intent extra named "path".
                            startActivity<PhotoListActivity>("path" to path)
                        }
                        5 -> {
                            startActivity<MediaListActivity>("path" to path)
                        }
                        4 -> {
                            startActivity<FileListActivity>("path" to path)
                        }
                    }
                } else {
                    // The path is forwarded so a retry from the dialog scans the same location.
                    if (it.shouldShowRequestPermissionRationale) showPermissionDialog(1, type, path)
                    else showPermissionDialog(2, type, path)
                }
            }
    }

    /**
     * mode 1 repeats the permission request and mode 2 opens app settings; type and path are
     * captured so the retry matches the original tap.
     */
    private fun showPermissionDialog(mode: Int, type: Int, path: String) {
        // A fresh dialog each time, as its wording is fixed by the type it is built with.
        permissionsDialog = PermissionsTipDialog(requireContext(), type)
        permissionsDialog?.apply {
            // Confirming acts on this call's mode, type and path.
            setOnSelectButtonListener(object : PermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (mode == 1) {
                        // Types above 3 are storage scans and 1 to 3 are call-type requests: type
                        // 5 returns to checkScanRequestPermission with the saved path, type 2 to
                        // the SMS request.
                        if (type > 3) {
                            checkScanRequestPermission(type, path)
                        } else {
                            checkCallRequestPermission(type)
                        }
                    } else PermissionUtil.GoToSetting(activity)
                }
            })
            show()
        }
    }

    fun showOpemVipDialog() {
        // activity!! throws if the fragment is detached when this is called.
        if (openVipDialog == null) openVipDialog = OpenVipDialog(activity!!)
        openVipDialog?.apply {
            // This return leaves showOpemVipDialog itself, not just apply. A dialog already on
            // screen is neither rebound nor shown twice.
            if (openVipDialog!!.isShowing) return
            setOnExperienceClickListence(object : OpenVipDialog.OnExperienceClickListence {
                override fun experience() {
                    startActivity<MemberCenterActivity>()
                }
            })
            show()
        }
    }

    private fun initDots() {
        // One params object is shared by every dot, giving each a 10-pixel gap on the left and
        // right.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(10, 0, 10, 0)
        // Starting from an empty list keeps dot indices aligned with banner image indices.
        dotViews.clear()
        for (i in 0 until bannerList.size) {
            val dot = ImageView(activity!!)
            dot.layoutParams = layoutParams
            dot.setImageResource(2131165367)
            // The first dot starts selected to match the pager's starting item 0, since
            // onPageSelected has not fired yet.
            if (i == 0) {
                dot.setImageResource(2131165368)
            } else {
                dot.setImageResource(2131165367)
            }
            dotViews.add(dot)
            // Dots are appended in image order, so the dot at index i sits in position i of
            // ll_dot.
            requireView().findViewById<LinearLayout>(R.id.ll_dot).addView(dot)
        }
    }

    /**
     * 自定义适配器
     */
    inner class BannerAdapter : PagerAdapter() {
        /**
         * The huge count lets the banner keep moving forward; each real image repeats every
         * bannerList.size pages.
         */
        override fun getCount(): Int = Int.MAX_VALUE

        /**
         * instantiateItem returns the ImageView itself as the page key, so a plain equality check
         * matches view to key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // 图片将被放置的容器
            val imageView = ImageView(activity!!)
            // Folds the page index onto the list: with 4 images, position 6 shows image index 2.
            val picId = bannerList[position % bannerList.size]
            //设置图片素材id
            imageView.setImageResource(picId)
            //图片填满整个view
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            //将图片放置到容器中
            container.addView(imageView)
            // Returning the view it added is what lets isViewFromObject and destroyItem treat the
            // key as that same view.
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView(`object` as View)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the loop with the view keeps the banner step from touching a destroyed view; it
        // is started again only when initView runs.
        handler.removeCallbacks(bannerRunnable)
    }

    override fun onDestroy() {
        // The timer is cancelled here rather than in onDestroyView because it lives as long as the
        // fragment instance, not its view.
        super.onDestroy()
        // Ends the timer's thread, which the constructor started.
        timer.cancel()
    }
}
