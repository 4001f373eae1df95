/*
 * Abstract DialogFragment base whose subclasses supply the layout, the title flag, the width
 * scale, cancelability and an optional enter animation through abstract hooks. onCreateView
 * inflates the layout and records the display metrics. onViewCreated hands the view to viewCreated
 * and starts the animation, and onStart sizes the window from the stored metrics. show and dismiss
 * share DIALOG_LOCK and the isShown flag; show re-adds the fragment through the manager each time,
 * and dismiss allows state loss. After state is saved, reflection looks for a noteStateNotSaved
 * method on an object read from an inherited mFragments field, calls it, and caches both for later
 * saves.
 */
package com.gm.recovery.allphone.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 *DialogFragmnet 基类
 */

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Guards show and dismiss. JVM monitors are reentrant, so show can call dismiss while holding
     * the lock without deadlocking.
     */
    private val DIALOG_LOCK = Any()
    lateinit var mRootView: View
    /**
     * Written only under DIALOG_LOCK, by show and dismiss.
     */
    private var isShown: Boolean = false
    /**
     * Last window width applied in onStart: a pixel count, or WRAP_CONTENT when the scale is 0.
     */
    var width: Int = 0
    var widthScale = 1f
    var dm: DisplayMetrics? = null
    /**
     * Cached together with fragmentMgr after the first successful reflective lookup, so later
     * saves invoke it directly.
     */
    var noteStateNotSavedMethod: Method? = null
    var fragmentMgr: Any? = null
    /**
     * Simple class names that stop the superclass walk in invokeFragmentManagerNoteStateNotSaved.
     */
    val activityClassName = arrayOf("Activity", "FragmentActivity")
    /**
     * 布局文件
     */
    abstract fun getLayoutId(): Int
    /**
     * 是否带标题
     */
    abstract fun hasTitle(): Boolean

    /**
     * 屏幕宽度缩放比例
     */
    abstract fun setWidthScale(): Float

    /**
     * 对话框回调
     */
    var mDialogListener: DialogListener? = null
    /**
     * 进入动画
     */
    abstract fun animIn(): Int
    /**
     *  退出动画
     */
    abstract fun animOut(): Int

    abstract fun getX(): Int

    abstract fun getY(): Int
    /**
     * 获取Dailog Gravity
     */
    abstract fun getGravity(): Int

    abstract override fun isCancelable(): Boolean

    /**
     * 背景变灰相关
     */
    abstract fun dimAmountIsZero(): Boolean

    /**
     * 关闭dialog
     */
    abstract fun dismissDialog()

    /**
     * Dialog的布局view
     */
    abstract fun viewCreated(view: View, savedIntanceState: Bundle?)

    /**
     * dm is filled whether or not the dialog has a title. onStart() reads it whenever the width
     * scale is non-zero.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedIntanceState: Bundle?): View? {
        // requestWindowFeature only works before the window's content is set, and onCreateView
        // runs before the fragment's view is placed in the dialog.
        if (!hasTitle() && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // activity!! throws if the fragment is not attached to an activity.
        val resources = activity!!.resources
        dm = resources.displayMetrics
        // A layout id of 0 counts as unset and stops creation with a RuntimeException.
        // CommonDialog returns 0, so its subclasses must override getLayoutId.
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        val v = inflater.inflate(getLayoutId(), container, false)
        return v

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has written outState. Any failure inside is absorbed by that
        // method's own catch.
        invokeFragmentManagerNoteStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                // Re-read on every start. For example, widthPixels 1080 with scale 0.8 gives 864
                // px, and scale 0 gives WRAP_CONTENT. dm!! relies on onCreateView having run
                // first.
                widthScale = setWidthScale()
                width = if (widthScale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
                val windowParams = window.attributes
                windowParams.width = width
                window.attributes = windowParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewCreated runs before mRootView is assigned, so a subclass that reads mRootView inside
        // viewCreated on first creation hits an uninitialized lateinit error.
        viewCreated(view, savedInstanceState)
        mRootView = view
        // animIn() returning 0 means no enter animation; any other value is loaded as an anim
        // resource against the activity.
        if (animIn() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
        }
    }

    fun setOnDialogListener(mDialogListener: DialogListener?) {
        this.mDialogListener = mDialogListener
    }

    /**
     * dismissAllowingStateLoss lets this run after state is saved. If it throws, isShown stays
     * true until the next show(), which starts by clearing it.
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                isShown = true
            }

        }
    }

    /**
     * Removes this fragment at once, then queues adding it under the tag "BaseDialogFragment" with
     * container id 0, so a dialog shown before, or closed by back or an outside touch, shows again.
     */
    fun show(manager: FragmentManager) {
        setCancelable(isCancelable())
        synchronized(DIALOG_LOCK) {
            val fragTrans = manager.beginTransaction()
            fragTrans.remove(this)
            fragTrans.commit()
            // Runs the removal now, so the isAdded checks below see its result and not a pending
            // transaction.
            manager.executePendingTransactions()
            isShown = false
            if (!isShown) {
                try {
                    if (isAdded()) {
                        // This dismiss takes DIALOG_LOCK again on the same thread, which the
                        // reentrant monitor allows.
                        this.dismiss()
                    }
                    if (!isAdded()) {
                        val ft = manager.beginTransaction()
                        ft.add(0, this, "BaseDialogFragment")
                        ft.commit()
                        isShown = true
                    }
                } catch (e: Exception) {
                    // Any exception from dismiss, add or commit leaves the dialog marked as not
                    // shown.
                    isShown = false
                }

            }

        }


    }


    /**
     * Searches the runtime class and then each superclass, stopping before Object. Returns the
     * first declared method of any visibility with this name and these parameter types, or null if
     * none matches. An exception at one level is ignored and the walk moves on.
     */
    open fun getDeclaredMethod(objectInstance: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var method: Method? = null
        var clazz: Class<*> = objectInstance.javaClass
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
                // 当前类没有该方法，继续查找父类
            }

            clazz = clazz.superclass
        }
        return null
    }

    /**
     * getDeclaredField looks only in c itself, not in its superclasses. A missing name throws
     * NoSuchFieldException to the caller; a found field is made accessible before it is returned.
     */
    @Throws(NoSuchFieldException::class)
    open fun prepareField(c: Class<*>, fieldName: String): Field {
        try {
            val f = c.getDeclaredField(fieldName)
            f.isAccessible = true
            return f
        } finally {
            c.superclass
        }
    }

    /**
     * Removes any fragment already registered under this fragment's tag and marks the transaction
     * for the back stack. It then hands off to show, which does its own remove and add.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        show(fragmentManager)
    }

    /**
     * 通过反射调用 FragmentManager 的 noteStateNotSaved()
     */
    open fun invokeFragmentManagerNoteStateNotSaved() {
        try {
            // Fast path: after one successful lookup, the cached method is invoked on the cached
            // object.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            // Walks up from this fragment's class to the first superclass whose simple name is
            // Activity or FragmentActivity, then reads that class's mFragments field from this
            // instance.
            var cls: Class<*> = javaClass
            do {
                cls = cls.superclass
            } while (activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName)
            // prepareField throws if that class does not declare mFragments. The outer catch
            // absorbs that error and any other reflection error, and the method returns quietly.
            val fragmentMgrField = prepareField(cls, "mFragments")
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this)
                noteStateNotSavedMethod = if (fragmentMgr != null) {
                    getDeclaredMethod(fragmentMgr!!, "noteStateNotSaved")
                } else {
                    null
                }
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod!!.invoke(fragmentMgr)
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Held in mDialogListener; this class only stores it and calls none of its callbacks.
     */
    interface DialogListener {
        fun onConfirm()

        fun onCancel()

        fun onLoadImgSuccess()

        fun onInputConfirm(vararg values: String)
    }
}
