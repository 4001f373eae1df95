/*
 * Feedback screen: the user writes a message, enters an 11-character phone number and picks a
 * category with radio buttons, and the screen builds a FeedbackBean and passes it to the view
 * model as a FeedbackFetchTask. The category is held in feedbackType, which the radio listener
 * writes and the submit handler reads at click time. startObserve listens on the view model's
 * feedbackMessages, shows each message and closes the screen. A separate bottom dialog lets the
 * user copy a fixed contact value to the clipboard.
 */
package com.gm.recovery.allphone.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.device.DeviceHelper
import app.common.util.helper.ToastUtils2
import app.viewmodel.task.FeedbackFetchTask
import common.util.AppContextHolder
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.ui.base.BaseVMActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.vm.FeedbackViewModel

/**
 * 意见反馈
 *
 */

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    /**
     * Category code sent with the feedback. It stays 1 until the radio listener sets it to 1, 2, 3
     * or 99, and it is read only when the submit button is clicked.
     */
    var feedbackType = 1

    /**
     * Created on the first showContact call and kept for later calls, so the same Dialog instance
     * is shown each time.
     */
    private var mDialog: Dialog? = null
    /**
     * Sets the content view again on each call, so the close and copy listeners are attached to
     * the newly inflated views rather than relying on earlier ones.
     */
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.BottomDialog)
        }
        mDialog?.setContentView(R.layout.dialog_contact_us)
        mDialog?.findViewById<View>(R.id.close)?.setOnClickListener {
            mDialog?.dismiss()
        }
        mDialog?.findViewById<View>(R.id.tvCopy)?.setOnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the fixed text "1000000000" under the label "Label". The text does not depend
            // on any input.
            val clip = ClipData.newPlainText("Label", "1000000000")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Lets a touch outside the dialog dismiss it, as well as the close view.
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Wires every view on the screen: the status bar padding, the title, the two text watchers,
     * the category radio group, back, submit and the contact-dialog link.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val layout: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, layout)
        StatusBarUtil.darkMode(this)

        val title: TextView = findViewById(R.id.tv_title)
        title.text = "意见反馈"
        val back: ImageView = findViewById(R.id.iv_back)

        val etIdea: EditText = findViewById(R.id.et_idea)

        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs after every edit. Once the text is 200 characters or longer, each further
            // change shows the limit toast again; the watcher itself does not cut or block input.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val etIdea: EditText = findViewById(R.id.et_idea)

                if (etIdea.text.length >= 200) {
                    ToastUtils2.show("已达到最大输入限制", Toast.LENGTH_SHORT)
                }

            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        val et_phone: EditText = findViewById(R.id.et_phone)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })



        val rg_feedback: RadioGroup = findViewById(R.id.rg_feedback)

        // Each branch stores the category code and colours the checked button with mainColor and
        // the other three with color_666666. An id not listed here leaves both the code and the
        // colours unchanged.
        rg_feedback.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    val rb_jy: RadioButton = findViewById(R.id.rb_jy)
                    rb_jy.setTextColor(resources.getColor(R.color.mainColor))

                    val rb_ts: RadioButton = findViewById(R.id.rb_ts)
                    rb_ts.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_gz: RadioButton = findViewById(R.id.rb_gz)
                    rb_gz.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_qt: RadioButton = findViewById(R.id.rb_qt)
                    rb_qt.setTextColor(resources.getColor(R.color.color_666666))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    val rb_jy: RadioButton = findViewById(R.id.rb_jy)
                    rb_jy.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_ts: RadioButton = findViewById(R.id.rb_ts)
                    rb_ts.setTextColor(resources.getColor(R.color.mainColor))

                    val rb_gz: RadioButton = findViewById(R.id.rb_gz)
                    rb_gz.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_qt: RadioButton = findViewById(R.id.rb_qt)
                    rb_qt.setTextColor(resources.getColor(R.color.color_666666))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    val rb_jy: RadioButton = findViewById(R.id.rb_jy)
                    rb_jy.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_ts: RadioButton = findViewById(R.id.rb_ts)
                    rb_ts.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_gz: RadioButton = findViewById(R.id.rb_gz)
                    rb_gz.setTextColor(resources.getColor(R.color.mainColor))

                    val rb_qt: RadioButton = findViewById(R.id.rb_qt)
                    rb_qt.setTextColor(resources.getColor(R.color.color_666666))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    val rb_jy: RadioButton = findViewById(R.id.rb_jy)
                    rb_jy.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_ts: RadioButton = findViewById(R.id.rb_ts)
                    rb_ts.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_gz: RadioButton = findViewById(R.id.rb_gz)
                    rb_gz.setTextColor(resources.getColor(R.color.color_666666))

                    val rb_qt: RadioButton = findViewById(R.id.rb_qt)
                    rb_qt.setTextColor(resources.getColor(R.color.mainColor))
                }

            }

        }
        back.setOnClickListener {
            finish()
        }

        val commit: TextView = findViewById(R.id.tv_commit)
        val lxkf: TextView = findViewById(R.id.tv_lxkf)
        back.setOnClickListener { finish() }

        commit.setOnClickListener {
            val phone: EditText = findViewById(R.id.et_phone)
            // The phone check runs before the content check, so a bad number is reported even when
            // the message is also empty. The length is taken from the untrimmed text and must be
            // exactly 11 before DeviceHelper.isPhoneNumber is consulted.
            if (phone.text.toString().length != 11 || !DeviceHelper.isPhoneNumber(phone.text.toString())) {
                ToastUtils2.show("请输入正确的手机号码", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            val etIdea: EditText = findViewById(R.id.et_idea)
            // Trimming drops every leading and trailing character at or below a space, so a
            // message of only spaces or newlines counts as empty and stops the submit.
            if (etIdea.text.toString().trim { it <= ' ' }.isEmpty() || phone.text.toString().trim { it <= ' ' }.isEmpty() || phone.text.toString().length != 11) {
                ToastUtils2.show("反馈内容或者联系人不能为空", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            val feedbackBean = FeedbackBean()

            // Fixed source tag sent with every submission.
            feedbackBean.appSource = "qnsjsjhf"
            feedbackBean.appVersion = AppContextHolder.getAppVersion()
            feedbackBean.deviceId = DeviceHelper.getDeviceId(false)
            // The saved content and contact are the same trimmed strings that were checked above.
            feedbackBean.content = etIdea.text.toString().trim { it <= ' ' }
            feedbackBean.contactInformation = phone.text.toString().trim { it <= ' ' }
            // Reads the category at click time, so the last radio choice before submitting is the
            // one sent.
            feedbackBean.feedbackType = feedbackType
            // The request runs through the view model; its outcome comes back only through
            // feedbackMessages, which startObserve handles.
            mViewModel.runTask(FeedbackFetchTask(mViewModel, feedbackBean))
        }

        lxkf.setOnClickListener {
            showContact()
        }
    }

    override fun startObserve() {
        // Any emitted message, whatever it says, is shown as a toast and then closes the screen.
        mViewModel.feedbackMessages.observe(this) {
            ToastUtils2.show(it, Toast.LENGTH_SHORT)
            finish()
        }
    }

    /**
     * Koin's getViewModel supplies the FeedbackViewModel tied to this activity.
     */
    override fun initVM(): FeedbackViewModel  = getViewModel()

    override fun initData() {


    }
}
