/*
 * Holds a feedback repository and a LiveData of feedback message strings for observers.
 */
package com.gm.recovery.allphone.vm

import androidx.lifecycle.MutableLiveData
import allphone.repository.FeedbackRepository
import com.gm.recovery.allphone.vm.base.BaseViewModel

class FeedbackViewModel constructor(  val feedbackRepository: FeedbackRepository,
) : BaseViewModel() {
    val feedbackMessages: MutableLiveData<String> = MutableLiveData()
}
