package app.common.util.helper

import com.blankj.utilcode.util.SPUtils

/**
 * Key/value settings in the same default SPUtils file the request headers read the token from.
 */
class ConfigStore private constructor() {
    /**
     * Looked up on every access instead of being stored, so each call goes to SPUtils' default
     * file.
     */
    private val sp get() = SPUtils.getInstance()

    fun putString(key: String, value: String) = sp.put(key, value)

    fun put(key: String, value: Boolean) = sp.put(key, value)

    fun getString(key: String): String = sp.getString(key)

    /**
     * defaultValue is returned only when the key is absent.
     */
    fun getString(key: String, defaultValue: String): String = sp.getString(key, defaultValue)

    companion object {
        private val INSTANCE = ConfigStore()

        @JvmStatic
        fun getInstance(): ConfigStore = INSTANCE
    }
}
