/*
 * Wraps four backend calls in ResultData so callers branch on Success or Error instead of reading
 * raw codes. Every method builds a new RetrofitClient(NEW_URL) and calls its service. Each treats
 * code 200 as success and otherwise wraps the server message in an IOException.
 */
package allphone.repository.datasource

import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.bean.AdBean
import com.gm.recovery.allphone.bean.ChannelResponse
import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.bean.GetAdTypeRequest
import com.gm.recovery.allphone.bean.base.ResultData
import java.io.IOException

class RemoteDataSource {
    suspend fun requestToken(map: Map<String, Any>): ResultData<UserBean> =
        with(RetrofitClient(NEW_URL).service) {
            val baseResponse = getToken(map)
            if (baseResponse.code == 200) {
                // The !! means a 200 reply with null data throws NullPointerException instead of
                // returning Error.
                ResultData.Success(baseResponse.data!!)
            } else {
                // Exceptions thrown by getToken itself, such as network failures, are not caught
                // here and reach the caller.
                ResultData.Error(IOException("Failed to ${baseResponse.message}"))
            }
        }

    suspend fun requestChannelStatus(map: Map<String, Any>): ResultData<ChannelResponse> =
        with(RetrofitClient(NEW_URL).service) {
            val type = getStatuChannel(map)
            if (type.code == 200) {
                ResultData.Success(type.data!!)
            } else {
                ResultData.Error(IOException("Failed to ${type.message}"))
            }
        }

    /**
     * A 200 reply with an empty list is still Success; only a null list trips the !!.
     */
    suspend fun requestAdConfig(requestBean: GetAdTypeRequest): ResultData<List<AdBean>> =
        with(RetrofitClient(NEW_URL).service) {
            val type = getAdConfig(requestBean)
            if (type.code == 200) {
                ResultData.Success(type.data!!)
            } else {
                ResultData.Error(IOException("Failed to ${type.message}"))
            }
        }

    suspend fun requestFeedback(uploadAppInfoDTO: FeedbackBean): ResultData<String> =
        with(RetrofitClient(NEW_URL).service) {
            val feedResult = getFeedResult(uploadAppInfoDTO)
            if (feedResult.code == 200) {
                ResultData.Success(feedResult.data!!)
            } else {
                ResultData.Error(IOException("Failed to get feedback${feedResult.message}"))
            }
        }

}
