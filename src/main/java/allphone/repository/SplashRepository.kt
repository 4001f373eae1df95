package allphone.repository

import allphone.repository.datasource.RemoteDataSource
import com.gm.recovery.allphone.bean.ABean
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.GetATypeRequest
import com.gm.recovery.allphone.bean.UseDayRequest
import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.util.safeApiCall

class SplashRepository( val splashRemoteDataSource: RemoteDataSource) {

    /**
     * The headers map is forwarded unchanged, and the result comes back wrapped by safeApiCall.
     */
    suspend fun getA(headers: Map<String, Any>): ResultData<ChannelResponse> {
        return safeApiCall { splashRemoteDataSource.requestA(headers) }
    }

    /**
     * The out projection lets callers read the list as ABean but never add to it.
     */
    suspend fun getAConfig(request: GetATypeRequest): ResultData<out List<ABean>> {
        return safeApiCall { splashRemoteDataSource.requestAConfig(request) }

    }

    suspend fun getToken(headers: Map<String, Any>, request: UseDayRequest): ResultData<UserBean> {
        return safeApiCall { splashRemoteDataSource.requestToken(headers) }
    }

}
