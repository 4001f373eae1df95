package app.di

import allphone.repository.RemoteDataSourceGuard
import com.gm.recovery.allphone.vm.InstallAppViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InstallAppViewModelDefinition: Function2<Scope, DefinitionParameters, InstallAppViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): InstallAppViewModel {
        // First resolution also builds RemoteDataSource, because RemoteDataSourceGuard's
        // definition requests it.
        val remoteDataSourceGuard: RemoteDataSourceGuard = p1.get()
        return InstallAppViewModel(remoteDataSourceGuard)
    }
}
