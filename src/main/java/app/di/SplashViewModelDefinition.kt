package app.di

import allphone.repository.SplashRepository
import com.gm.recovery.allphone.vm.SplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashViewModelDefinition:Function2<Scope, DefinitionParameters, SplashViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): SplashViewModel {
        // Resolves the SplashRepository single; fails if dataModule is not loaded.
        val get: SplashRepository = p1.get()
        return SplashViewModel(get)
    }

}
