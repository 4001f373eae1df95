/*
 * Sends a feedback submission to the remote data source and returns the outcome as a ResultData
 * from a suspend call.
 */
package allphone.repository

import allphone.repository.datasource.RemoteDataSource
import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.util.safeApiCall

class FeedbackRepository( val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean : FeedbackBean): ResultData<String> {
        // The call is wrapped in safeApiCall, and its ResultData<String> goes straight back to the
        // caller.
        return safeApiCall { feedbackRemoteDataSource.requestFeedback(bean) }
    }
}
