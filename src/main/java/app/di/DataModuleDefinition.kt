/*
 * Registers six Koin singletons for the data layer, each built by its own definition object and
 * created only when first needed.
 */
package app.di

import allphone.repository.DatabaseHolder
import allphone.repository.FeedbackRepository
import allphone.repository.MainDataSourceGuard
import allphone.repository.RemoteDataSourceGuard
import allphone.repository.SplashRepository
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.module.Module

/**
 * Implements the module declaration function type so it can be passed directly to module().
 */
object DataModuleDefinition :Function1<Module, Unit>{

    override fun invoke(module: Module) {
        // Because createdAtStart is false, each singleton is built on its first lookup, and that
        // same instance is returned to every later request.
        module.single<RemoteDataSource>(createdAtStart = false, definition = DataSourceDefinition)
        module.single<FeedbackRepository>(createdAtStart = false, definition = FeedbackRepositoryDefinition)
        module.single<SplashRepository>(createdAtStart = false, definition = SplashRepositoryDefinition)
        module.single<MainDataSourceGuard>(createdAtStart = false, definition = MainDataSourceGuardDefinition)
        module.single<RemoteDataSourceGuard>(createdAtStart = false, definition = RemoteDataSourceGuardDefinition)
        module.single<DatabaseHolder>(createdAtStart = false, definition = DatabaseHolderDefinition)
    }
}
