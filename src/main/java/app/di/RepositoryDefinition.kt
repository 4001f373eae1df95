package app.di

import allphone.repository.FeedbackRepository
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RepositoryDefinition: Function2<Scope, DefinitionParameters, FeedbackRepository>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): FeedbackRepository {
        // Resolves RemoteDataSource from the scope; Koin throws if no definition is loaded.
        val get: RemoteDataSource = p1.get()
        return FeedbackRepository(get)
    }
}
