package app.di

import allphone.repository.SplashRepository
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ClientDefinition: Function2<Scope, DefinitionParameters, SplashRepository>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): SplashRepository {
        // Receives the same RemoteDataSource single that the other repositories share.
        val get: RemoteDataSource = p1.get()
        return SplashRepository(get)
    }

}
