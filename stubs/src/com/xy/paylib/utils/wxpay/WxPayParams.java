// Stand-in for a private pay library's WeChat pay-request parameters; that library can't be had here.
package com.xy.paylib.utils.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * The parameters of a WeChat app pay request, as the backend's {@code appPay/wechatPay.json}
 * answers them: appid, partnerid, prepayid, package, noncestr, timestamp and sign.
 * {@code package} is a Java keyword, so the field is {@code packageValue} and serialized as
 * "package".
 */
public class WxPayParams {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPrepayid() {
        return prepayid;
    }
}
