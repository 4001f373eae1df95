package app.di

import allphone.repository.MainDataSourceGuard
import com.gm.recovery.allphone.vm.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): MainViewModel {
        // The MainDataSourceGuard single is shared across view model instances; parameters are
        // ignored.
        val mainDataSourceGuard:MainDataSourceGuard=p1.get()
        return MainViewModel(mainDataSourceGuard)
    }
}
