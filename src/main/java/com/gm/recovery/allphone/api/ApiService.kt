package com.gm.recovery.allphone.api

import com.gm.recovery.allphone.bean.AdBean
import com.gm.recovery.allphone.bean.AdSceneConfig
import com.gm.recovery.allphone.bean.AgreementBean
import com.gm.recovery.allphone.bean.AliPayResponse
import com.gm.recovery.allphone.bean.AlipayResquest
import com.gm.recovery.allphone.bean.AppListBean
import com.gm.recovery.allphone.bean.AppListRequest
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.ConfigBean
import com.gm.recovery.allphone.bean.ConfigRequest
import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.bean.FloatResponse
import com.gm.recovery.allphone.bean.GetAdTypeRequest
import com.gm.recovery.allphone.bean.GetAdTypeResponse
import com.gm.recovery.allphone.bean.GetMineAdRequest
import com.gm.recovery.allphone.bean.GetMineAdResponse
import com.gm.recovery.allphone.bean.HDBean
import com.gm.recovery.allphone.bean.MemberPriceListBean
import com.gm.recovery.allphone.bean.PhoneAddressBean
import com.gm.recovery.allphone.bean.RefundApplyBean
import com.gm.recovery.allphone.bean.RegistPopTime
import com.gm.recovery.allphone.bean.UpdateBean
import com.gm.recovery.allphone.bean.UpdateRequest
import com.gm.recovery.allphone.bean.UseDayBean
import com.gm.recovery.allphone.bean.UseDayRequest
import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.bean.UserRegTime
import com.gm.recovery.allphone.bean.YhBean
import com.xy.paylib.utils.wxpay.WxPayParams
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

// Retrofit refuses wildcard types, which Kotlin writes for Map<String, Any?> parameters.
@JvmSuppressWildcards
interface ApiService {

    /**
     * 配置信息
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getConfigs(
        @Body body: ConfigRequest,
    ): ApiResult<ConfigBean>

    /**
     * 配置信息
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getFloat(
        @Body body: HDBean,
    ): ApiResult<FloatResponse>

    /**
     * get回调
     */
    @GET("eventTracking/list")
    suspend fun getCallback(
        @QueryMap query: Map<String, Any?>
    ): ApiResult<YhBean>

    /**
     * get升级
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(
        @Body body: UpdateRequest,
    ): ApiResult<UpdateBean>

    /**
     * 获取token
     */
    @POST("gj_app/v1/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<UserBean>

    /**
     * 获取token
     */
    @POST("gj_app/v1/user/getUserById.json")
    suspend fun getUserById(
        @HeaderMap headerMap: Map<String, Any?>?,
        @Body body: UseDayRequest
    ): ApiResult<UseDayBean>

    /**
     * get app推荐列表
     */
    @POST("gj_app/v1/app/recommend/list.json")
    suspend fun getApp(
        @Body body: AppListRequest
    ): ApiResult<ArrayList<AppListBean>>

    /**
     * 打点
     */
    @GET("gj_app/v1/event/tracking/ks/list.json")
    suspend fun postK(
        @QueryMap query: Map<String, Any?>,
    ): ApiResult<Any>

    /**
     * 用户反馈
     */
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(
        @Body body: FeedbackBean,
    ): ApiResult<String>

    /**
     * 获取渠道/审核
     */
    @POST("gj_app/v1/user/getAPPAuditStatus.json")
    suspend fun getStatuChannel(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<ChannelResponse>


    /**
     * 上报一天使用时长
     */
    @POST("gj_app/v1/bright/screen/duration/add.json")
    suspend fun addDuration(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<Any>

    /**
     * 获取协议配置
     */
    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreement(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<List<AgreementBean>>

    /**
     * 获取价格
     */
    @GET("gj_app/v1/pay/config/list.json")
    suspend fun getPayPriceList(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<ArrayList<MemberPriceListBean>>

    /**
     * 支付宝获取订单ID
     */
    @POST("gj_app/v1/appPay/aliPay.json")
    suspend fun getAliPayParmas(
        @HeaderMap headerMap: Map<String, Any?>?,
        @Body alipayResquest: AlipayResquest
    ): ApiResult<AliPayResponse>


    /**
     * 微信获取订单ID
     */
    @POST("gj_app/v1/appPay/wechatPay.json")
    suspend fun getWechatPayParmas(
        @HeaderMap headerMap: Map<String, Any?>?,
        @Body alipayResquest: AlipayResquest
    ): ApiResult<WxPayParams>


    /**
     * 上报用户信息
     */
    @POST("gj_app/v1/user/saveUserDeveice.json")
    suspend fun postDeviceInfo(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<Any>

    /**
     * 启动上报
     */
    @POST("gj_app/v1/start/log/add.json")
    suspend fun appStart(
        @HeaderMap headerMap: Map<String, Any?>?,
    ): ApiResult<Any>


    /**
     * 提交申请
     */
    @POST("gj_app/v1/pay/refund/touristGuestRefundApply.json")
    suspend fun postRefundApply(
        @HeaderMap headerMap: Map<String, Any?>?,
        @Body refundApplyBean: RefundApplyBean
    ): ApiResult<Any>


    /**
     * 获取手机归属地
     */
    @GET("phonearea.php")
    suspend fun getPhoneAddreess(
        @QueryMap query: Map<String, Any?>
    ): PhoneAddressBean

    /**
     * 广告配置接口
     */
    @POST("gj_app/v1/adv/config/list.json")
    suspend fun getAdType(
        @Body request: GetAdTypeRequest
    ): ApiResult<GetAdTypeResponse>

    /**
     * 广告配置接口v2
     */
    @POST("gj_app/v1/adv/configv2/list.json")
    suspend fun getAdConfig(
        @Body request: GetAdTypeRequest
    ): ApiResult<List<AdBean>>


    /**
     * 上报广告状态
     */
    @POST("gj_app/v1/adv/log/add.json")
    @FormUrlEncoded
    suspend fun postAdStatus(
        @HeaderMap headerMap: Map<String, Any?>?,
        @FieldMap requestParam: Map<String, Any?>
    ): ApiResult<Any?>

    /**
     * 板块获取接口
     */
    @POST("gj_app/v1/resource/site/list.json")
    suspend fun getMineAd(
        @HeaderMap headerMap: Map<String, Any?>?,
        @Body requestParam: GetMineAdRequest
    ): ApiResult<ArrayList<GetMineAdResponse>>

    /**
     * 获取用户注册弹窗天数
     */
    @POST("gj_app/v1/configInfo/getRegistPopIntervalTime.json")
    suspend fun getRegistPopIntervalTime(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<RegistPopTime>

    /**
     * 获取广告配置信息
     */
    @POST("gj_app/v1/configInfo/getConfigInfo4AdSceneConfig.json")
    suspend fun getConfigInfo4AdSceneConfig(
        @HeaderMap headerMap: Map<String, Any?>?
    ): ApiResult<AdSceneConfig>



    /**
     * 获取用户注册时间配置信息
     */
    @POST("gj_app/v1/configInfo/getConfigInfo4UserRegTime.json")
    @FormUrlEncoded
    suspend fun getConfigInfo4UserRegTime(
        @HeaderMap headerMap: Map<String, Any?>?,
        @FieldMap requestParam: Map<String, Any?>
    ): ApiResult<UserRegTime>

}
