package app.di

import allphone.repository.RemoteDataSourceGuard
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Runs lazily on first get, because DataModuleDefinition registers it with createdAtStart false.
 */
object CacheDefinition : Function2<Scope, DefinitionParameters, RemoteDataSourceGuard>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): RemoteDataSourceGuard {
        val remoteDataSource: RemoteDataSource = p1.get()
        return RemoteDataSourceGuard(remoteDataSource)
    }
}
