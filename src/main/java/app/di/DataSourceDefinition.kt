/*
 * Koin definition that creates a RemoteDataSource with no dependencies, ignoring both the scope
 * and any passed parameters.
 */
package app.di

import allphone.repository.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DataSourceDefinition :Function2<Scope, DefinitionParameters, RemoteDataSource>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteDataSource {
        return RemoteDataSource()
    }
}
