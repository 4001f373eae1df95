/*
 * Provides a connectivity check that uses the system ConnectivityManager, and a wrapper that turns
 * exceptions from a suspending API call into an error result.
 */
package com.gm.recovery.allphone.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.gm.recovery.allphone.app.MyApplication
import com.gm.recovery.allphone.bean.base.ResultData

fun isInternetAvailable(): Boolean {
    val connectivityManager = MyApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (connectivityManager == null) return false

    val network = connectivityManager.activeNetwork
    val capabilities = connectivityManager.getNetworkCapabilities(network)

    // Returns true only when the active network reports Wi-Fi, cellular or Ethernet transport;
    // with no active network the capabilities are null and the result is false.
    return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
}

suspend fun <T : Any> safeApiCall(apiCall: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        apiCall()
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}
