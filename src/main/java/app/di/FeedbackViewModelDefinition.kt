package app.di

import allphone.repository.FeedbackRepository
import com.gm.recovery.allphone.vm.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition:Function2<Scope, DefinitionParameters, FeedbackViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): FeedbackViewModel {
        // Gets the shared FeedbackRepository single, so every FeedbackViewModel instance uses it.
        val get: FeedbackRepository = p1.get()
         return FeedbackViewModel(get)
    }

}
