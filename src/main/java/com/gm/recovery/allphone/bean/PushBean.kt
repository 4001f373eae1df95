/*
 * Holds a list of entries, each with name-value pairs that carry one intent string.
 */
package com.gm.recovery.allphone.bean

class PushBean {
    var values: List<ValuesBean>? = null

    class ValuesBean {
        var nameValuePairs: NameValuePairsBean? = null

        class NameValuePairsBean {
            var intent: String? = null

        }
    }
}
