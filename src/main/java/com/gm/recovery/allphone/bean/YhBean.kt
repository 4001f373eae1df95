/*
 * Models a paged response: total is a count, and rows holds one RowsBean per record with the
 * device, brand, request and usage fields below.
 */
package com.gm.recovery.allphone.bean

class YhBean {
    var total = 0
    /**
     * Stays null until assigned, so callers must null-check before iterating.
     */
    var rows: List<RowsBean>? = null
    class RowsBean {
        var id = 0
        var deviceId: String? = null
        var mobileBrand: String? = null
        var requestName: String? = null
        var creatTime: String? = null
        var useDays = 0
        var requestCount = 0
        var deleted = 0
        var appSource: String? = null
        var appVersion: String? = null
    }
}
