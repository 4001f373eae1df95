package app.di

import allphone.repository.DatabaseHolder
import allphone.repository.FeedbackRepository
import allphone.repository.MainDataSourceGuard
import allphone.repository.RemoteDataSourceGuard
import allphone.repository.SplashRepository
import allphone.repository.datasource.RemoteDataSource
import org.koin.core.module.Module

object DataModuleDefinition :Function1<Module, Unit>{

    /**
     * Each type is a lazily created singleton, so registration order does not matter; dependencies
     * are looked up on first get.
     */
    override fun invoke(p1: Module) {
        // Every repository and guard definition below resolves this one shared instance.
        p1.single<RemoteDataSource>(createdAtStart = false, definition = DataSourceDefinition)
        p1.single<FeedbackRepository>(createdAtStart = false, definition = RepositoryDefinition)
        p1.single<SplashRepository>(createdAtStart = false, definition = ClientDefinition)
        p1.single<MainDataSourceGuard>(createdAtStart = false, definition = StoreDefinition)
        p1.single<RemoteDataSourceGuard>(createdAtStart = false, definition = CacheDefinition)
        p1.single<DatabaseHolder>(createdAtStart = false, definition = ScannerDefinition)
    }
}
