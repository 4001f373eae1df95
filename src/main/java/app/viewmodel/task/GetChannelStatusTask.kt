/*
 * Fetches channel status for a SplashViewModel from a string map: GetChannelStatusTask keeps the
 * map, and execute forwards it to getChannelStatus.
 */
package app.viewmodel.task

import com.gm.recovery.allphone.vm.SplashViewModel
import com.gm.recovery.allphone.bean.base.ResultData
import com.gm.recovery.allphone.vm.base.VmTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SplashViewModel.getChannelStatus(map: Map<String, String>) {
    val apiResult = withContext(Dispatchers.IO) {
        splashRepository.getChannelStatus(map)
    }
    // Any other result leaves channelData unchanged, with no error reported.
    if (apiResult is ResultData.Success) {
        channelData.value = apiResult.data
    }
}

class GetChannelStatusTask(private val model: SplashViewModel, private val map: Map<String, String>) : VmTask {
    override suspend fun execute() = model.getChannelStatus(map)
}
