package common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import java.io.File

/**
 * App-wide helpers the code reaches under several AppContextHolder names.
 */
object AppContextHolder {
    @JvmStatic
    fun getVersionName(): String = AppUtils.getAppVersionName()
    /**
     * The same value as getVersionName, but with a nullable type.
     */
    @JvmStatic
    fun getAppVersion(): String? = AppUtils.getAppVersionName()
    /**
     * Converts density pixels to pixels, rounded. For example, 8f on a screen of density 3.0 gives
     * 24.
     */
    @JvmStatic
    fun dp(value: Float): Int = ConvertUtils.dp2px(value)

    /**
     * True for null and for a zero-length string; a string of spaces is not empty.
     */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = TextUtils.isEmpty(text)
    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !TextUtils.isEmpty(text)

    /**
     * Text of the settings file `.SystemConfig/<name>` on external storage, or null when there is none.
     */
    @JvmStatic
    fun readFile(name: String): String? =
        FileIOUtils.readFile2String(File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name))

    /**
     * Writes every entry of [values] into the private preferences file [spName], at once.
     */
    @JvmStatic
    fun savePreferences(context: Context, spName: String, values: Map<String, String>) {
        val editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
        values.forEach { (key, value) -> editor.putString(key, value) }
        // commit writes synchronously, so the values are on disk when this returns. An empty map
        // changes nothing.
        editor.commit()
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only storage gives false.
     */
    @JvmStatic
    fun isExternalStorageAvailable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}
