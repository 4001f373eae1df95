/*
 * A Koin definition that builds a FeedbackRepository from the one dependency the scope resolves,
 * ignoring the given parameters.
 */
package app.di

import allphone.repository.FeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackRepositoryDefinition: Function2<Scope, DefinitionParameters, FeedbackRepository>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackRepository {
        return FeedbackRepository(scope.get())
    }
}
