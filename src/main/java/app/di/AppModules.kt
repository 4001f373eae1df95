/*
 * Builds Koin modules from the view-model and data definition objects and groups both into one
 * list.
 */
package app.di

import org.koin.dsl.module

object AppModules {
    val viewModelModule = module(moduleDeclaration = ViewModelModuleDefinition)
    val dataModule = module(moduleDeclaration = DataModuleDefinition)

    val modules = listOf(
        viewModelModule,
        dataModule,
    )
}
