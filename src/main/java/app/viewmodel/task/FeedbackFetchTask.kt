/*
 * Submits the feedback bean through the repository on the IO dispatcher, then stores the success
 * data in feedbackMessages back on the caller's context.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.bean.FeedbackBean
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.vm.FeedbackViewModel
import com.gm.recovery.allphone.vm.base.VmTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackFetchTask(private val model: FeedbackViewModel, private val bean: FeedbackBean) : VmTask {
    override suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            model.feedbackRepository.feedback(bean)
        }
        // An Error result is dropped, so feedbackMessages keeps its previous value and observers
        // see no change.
        if (result is ResultData.Success) {
            model.feedbackMessages.value = result.data
        }
    }
}
