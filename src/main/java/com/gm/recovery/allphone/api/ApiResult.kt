/*
 * apiData returns the payload only when code is 200 and otherwise throws ApiException.
 */
package com.gm.recovery.allphone.api

data class ApiResult<T>(val code: Int, val message: String, val data: T?) {
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }
}
