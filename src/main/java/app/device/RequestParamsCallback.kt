/*
 * Receives the header map and body that DeviceHelper.collectDeviceInfo prepares.
 */
package app.device

import com.gm.recovery.allphone.bean.UseDayRequest

interface RequestParamsCallback {
    fun getRequestParams(header: MutableMap<String, Any>, requestBody: UseDayRequest)
}
