/*
 * Maps a host-type code to the base URL that the Retrofit clients use, picking debug or release
 * hosts by IS_DEBUG, while the allphone.server system property overrides every type.
 */
package com.gm.recovery.allphone.api

// 环境标志
const val IS_DEBUG = false
const val OLD_URL = 1
const val NEW_URL = 2
const val OTHER_URL = 3
const val PHONE_ADDRESS_URL = 4

const val PhoneAddressUrl = "https://cx.shouji.360.cn/"

// 正式环境
const val newUrl = "https://app-api.appserver.example/"
const val oldUrl = "http://203.0.113.10:8081/"
const val otherUrl = "https://app-log.appserver.example/"

// debug
const val debugUrl = "http://t-app-api.appserver.example/"
const val debugLogUrl = "https://t-app-log.appserver.example/"

fun getHost(
    hostType: Int
): String {
    // 本机替身服务器：设置系统属性 allphone.server（如 "http://127.0.0.1:8080/"）时所有类型都用它
    System.getProperty("allphone.server")?.let { return it }
    // 未知类型不赋值，返回时抛出未初始化异常
    lateinit var host: String
    when (hostType) {
        OLD_URL -> {
            host = if (IS_DEBUG) {
                debugUrl
            } else {
                oldUrl
            }
        }

        // In debug builds OLD_URL and NEW_URL resolve to the same host.
        NEW_URL -> {
            host = if (IS_DEBUG) {
                debugUrl
            } else {
                newUrl
            }
        }

        OTHER_URL -> {
            host = if (IS_DEBUG) {
                debugLogUrl
            } else {
                // 正式环境 或者线上BUG 使用正式上报
                otherUrl
            }
        }

        // The phone-address host is the same in debug and release, unlike the other three types.
        PHONE_ADDRESS_URL -> {
            host = PhoneAddressUrl
        }
    }

    return host
}
