/*
 * Loads the ad configuration for a SplashViewModel: GetAdConfigTask holds the request body, and
 * execute delegates to getAdConfig, which stores only a Success payload in adBeanList.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.bean.GetAdTypeRequest
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.vm.SplashViewModel
import com.gm.recovery.allphone.vm.base.VmTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SplashViewModel.getAdConfig(body: GetAdTypeRequest) {
    // The repository call runs on IO, and the assignment below runs after withContext returns to
    // the caller's dispatcher.
    val apiResult = withContext(Dispatchers.IO) {
        splashRepository.getAdConfig(body)
    }
    // Any non-Success result keeps the previous adBeanList and reports no error.
    if (apiResult is ResultData.Success) {
        adBeanList.value = apiResult.data
    }
}

class GetAdConfigTask(private val model: SplashViewModel, private val body: GetAdTypeRequest) : VmTask {
    override suspend fun execute() = model.getAdConfig(body)
}
