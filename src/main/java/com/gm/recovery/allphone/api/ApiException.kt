/*
 * Carries the server's error code and message when ApiResult.apiData rejects a response.
 */
package com.gm.recovery.allphone.api

class ApiException(
    var code: Int,
    override var message: String
) : RuntimeException()
