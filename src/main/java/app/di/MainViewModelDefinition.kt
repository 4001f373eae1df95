/*
 * Builds MainViewModel for Koin, fetching its constructor dependency from the scope; resolution
 * fails if that type is unregistered.
 */
package app.di

import com.gm.recovery.allphone.vm.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel {
        return MainViewModel(scope.get())
    }
}
