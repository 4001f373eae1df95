/*
 * Carries one nullable form string from an Alipay payment response.
 */
package com.gm.recovery.allphone.bean

class AliPayResponse {
    var form: String? = null
}
