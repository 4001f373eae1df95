/*
 * A Koin definition that builds a RemoteDataSourceGuard from the one dependency the scope
 * resolves, ignoring the given parameters.
 */
package app.di

import allphone.repository.RemoteDataSourceGuard
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteDataSourceGuardDefinition : Function2<Scope, DefinitionParameters, RemoteDataSourceGuard>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteDataSourceGuard {
        return RemoteDataSourceGuard(scope.get())
    }
}
