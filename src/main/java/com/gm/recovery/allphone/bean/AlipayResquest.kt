/*
 * Carries the nullable product id for an Alipay request.
 */
package com.gm.recovery.allphone.bean

class AlipayResquest {
    var productId: String? = null
}
