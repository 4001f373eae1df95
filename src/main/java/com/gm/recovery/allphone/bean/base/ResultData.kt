/*
 * Represents an operation's outcome as exactly one of three cases: a typed success value, a caught
 * exception, or a plain error message.
 */
package com.gm.recovery.allphone.bean.base

sealed class ResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : ResultData<T>()
    /**
     * Error and ErrorMessage are typed with Nothing, so thanks to the out variance either one fits
     * any ResultData<T>.
     */
    data class Error(val exception: Exception) : ResultData<Nothing>()
    data class ErrorMessage(val message: String) : ResultData<Nothing>()

    override fun toString(): String {
        /**
         * Because the class is sealed, this when covers every case without an else; ErrorMessage
         * prints only its message.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }

}
