/*
 * Registers five view model factories with Koin's viewModel DSL, so instances are kept by the
 * requesting ViewModelStore and built with dependencies resolved from the Koin graph.
 */
package app.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object ViewModelModuleDefinition: Function1<Module, Unit>{
    override fun invoke(module: Module) {
        module.viewModel(definition = FeedbackViewModelDefinition)
        module.viewModel(definition = SplashViewModelDefinition)
        module.viewModel(definition = MainViewModelDefinition)
        module.viewModel(definition = InstallAppViewModelDefinition)
        module.viewModel(definition = ScanFileViewModelDefinition)
    }
}
