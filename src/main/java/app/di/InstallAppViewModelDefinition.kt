/*
 * Koin definition for InstallAppViewModel, whose one constructor argument is resolved from the
 * scope by the inferred parameter type.
 */
package app.di

import com.gm.recovery.allphone.vm.InstallAppViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InstallAppViewModelDefinition: Function2<Scope, DefinitionParameters, InstallAppViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InstallAppViewModel {
        return InstallAppViewModel(scope.get())
    }
}
