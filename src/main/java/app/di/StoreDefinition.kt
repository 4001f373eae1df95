package app.di

import allphone.repository.MainDataSourceGuard
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StoreDefinition:Function2<Scope, DefinitionParameters, MainDataSourceGuard>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): MainDataSourceGuard {
        // RemoteDataSource must be declared in a loaded module by first resolution, not at
        // registration.
        val get: RemoteDataSource = p1.get()
        return MainDataSourceGuard(get)
    }
}
