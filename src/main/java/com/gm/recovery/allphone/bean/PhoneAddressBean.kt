/*
 * Wraps a numeric code with a nested record of sp, province and city.
 */
package com.gm.recovery.allphone.bean

class PhoneAddressBean {

    var code: Int? = 0
    var data: DataDTO? = null

    class DataDTO {
        var sp: String? = null
        var province: String? = null
        var city: String? = null

    }
}
