/*
 * Serves splash-stage data: channel status, ad configuration and a user token. Each suspend method
 * hands one RemoteDataSource request to safeApiCall and returns the ResultData it produces, so
 * callers get a ResultData for every call.
 */
package allphone.repository

import allphone.repository.datasource.RemoteDataSource
import com.gm.recovery.allphone.bean.AdBean
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.GetAdTypeRequest
import com.gm.recovery.allphone.bean.UseDayRequest
import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.util.safeApiCall

class SplashRepository( val splashRemoteDataSource: RemoteDataSource) {

    /**
     * The headers map goes directly to requestChannelStatus, and the response comes back typed as
     * ChannelResponse.
     */
    suspend fun getChannelStatus(headers: Map<String, Any>): ResultData<ChannelResponse> {
        return safeApiCall { splashRemoteDataSource.requestChannelStatus(headers) }
    }

    /**
     * The out projection lets callers read the list as AdBean but never add to it.
     */
    suspend fun getAdConfig(request: GetAdTypeRequest): ResultData<out List<AdBean>> {
        return safeApiCall { splashRemoteDataSource.requestAdConfig(request) }

    }

    /**
     * The result is typed as UserBean and comes from the data source's requestToken call, which is
     * given the headers.
     */
    suspend fun getToken(headers: Map<String, Any>, request: UseDayRequest): ResultData<UserBean> {
        return safeApiCall { splashRemoteDataSource.requestToken(headers) }
    }

}
