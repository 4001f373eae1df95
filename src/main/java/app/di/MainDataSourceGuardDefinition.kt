/*
 * A Koin definition that builds a MainDataSourceGuard from the one dependency the scope resolves,
 * ignoring the given parameters.
 */
package app.di

import allphone.repository.MainDataSourceGuard
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainDataSourceGuardDefinition:Function2<Scope, DefinitionParameters, MainDataSourceGuard>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainDataSourceGuard {
        return MainDataSourceGuard(scope.get())
    }
}
