/*
 * Compares dotted numeric version strings to tell whether the second is newer.
 */
package com.gm.recovery.allphone.util

class AppVersionUtils {

    companion object{
        /**
         * 返回第二个版本号是否大于第一个版本号
         */
        fun isUpdata(v1: String?, v2: String?): Boolean {
            if (v1 == null || v2 == null) return false
            val v1Array = v1.split("\\.".toRegex()).toTypedArray()
            val v2Array = v2.split("\\.".toRegex()).toTypedArray()
            // Walks v2's segments and the first unequal one decides; for example v1 "1.2" and v2
            // "1.2.1" compare 1 > 0 and return true, while equal versions return false.
            for (i in v2Array.indices) {
                // 缺少的版本段按 0 处理
                val v1Part = if (i < v1Array.size) v1Array[i].toInt() else 0
                if (v2Array[i].toInt() > v1Part) return true
                if (v2Array[i].toInt() < v1Part) return false
            }
            return false
        }
    }


}
