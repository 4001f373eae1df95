/*
 * Creates SplashViewModel for Koin, taking its one dependency from the scope, which must already
 * hold a matching definition.
 */
package app.di

import com.gm.recovery.allphone.vm.SplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashViewModelDefinition:Function2<Scope, DefinitionParameters, SplashViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashViewModel {
        return SplashViewModel(scope.get())
    }

}
