/*
 * One membership price entry; id and both amounts default to "0", payGrade to 3, days to 0.
 */
package com.gm.recovery.allphone.bean

class MemberPriceListBean {
    var id: String? = "0"
    var appSource: String? = null
    var channel: String? = null
    var payGrade: Int? = 3
    var month: String? = null
    var days: Int? = 0
    var amount: String? = "0"
    var originAmount: String? = "0"
    var markText: String? = null
}
