/*
 * Koin definition for FeedbackViewModel; scope.get() infers the needed type from the constructor
 * and resolves that registered instance.
 */
package app.di

import com.gm.recovery.allphone.vm.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition:Function2<Scope, DefinitionParameters, FeedbackViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackViewModel {
        return FeedbackViewModel(scope.get())
    }

}
