/*
 * Requests a token for a SplashViewModel: GetTokenTask keeps the headers and UseDayRequest body,
 * and execute forwards both to getToken, which calls the repository on the IO dispatcher.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.bean.UseDayRequest
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.vm.SplashViewModel
import com.gm.recovery.allphone.vm.base.VmTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SplashViewModel.getToken(headers: Map<String, Any>, body: UseDayRequest) {
    val apiResult = withContext(Dispatchers.IO) {
        splashRepository.getToken(headers, body)
    }
    // A non-Success result keeps the previous userData and is otherwise ignored.
    if (apiResult is ResultData.Success) {
        userData.value = apiResult.data
    }
}

class GetTokenTask(private val model: SplashViewModel, private val headers: Map<String, Any>, private val body: UseDayRequest) : VmTask {
    override suspend fun execute() = model.getToken(headers, body)
}
