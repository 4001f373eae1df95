package com.gm.recovery.allphone.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A unit of view-model work; the task classes under app.viewmodel.task implement it.
 */
interface VmTask {
    /**
     * Runs on the main thread and is cancelled with the view model when it is cleared.
     */
    suspend fun execute()
}

open class BaseViewModel : ViewModel() {

    /**
     * Runs the task in viewModelScope (main thread), so the tasks may set LiveData values directly.
     */
    fun runTask(task: VmTask): Job = viewModelScope.launch { task.execute() }
}
