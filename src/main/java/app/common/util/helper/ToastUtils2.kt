package app.common.util.helper

import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils

object ToastUtils2 {
    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG; blankj's ToastUtils shows it on the main thread.
     */
    @JvmStatic
    fun show(text: CharSequence, duration: Int) {
        // Any value other than LENGTH_LONG, including unknown ones, shows a short toast.
        if (duration == Toast.LENGTH_LONG) ToastUtils.showLong(text) else ToastUtils.showShort(text)
    }
}
