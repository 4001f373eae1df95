/*
 * A Koin definition that builds a SplashRepository from the one dependency the scope resolves,
 * ignoring parameters.
 */
package app.di

import allphone.repository.SplashRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashRepositoryDefinition: Function2<Scope, DefinitionParameters, SplashRepository>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashRepository {
        return SplashRepository(scope.get())
    }

}
