package app.viewmodel.task

import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.bean.base.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackFetchCoroutine(private val model: FeedbackViewModel, private val bean: FeedbackBean) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            model.feedbackRepository.feedback(bean)
        }
        // Failures are dropped. feedbackMessages changes only on success, and only after returning
        // to the caller's dispatcher.
        if (result is ResultData.Success) {
            model.feedbackMessages.value = result.data
        }
    }
}
