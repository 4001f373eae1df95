package app.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object ViewModelModuleDefinition: Function1<Module, Unit>{
    /**
     * Each viewModel definition creates an instance whose lifetime follows the owning
     * ViewModelStore.
     */
    override fun invoke(p1: Module) {
        p1.viewModel(definition = FeedbackViewModelDefinition)
        p1.viewModel(definition = SplashViewModelDefinition)
        p1.viewModel(definition = MainViewModelDefinition)
        p1.viewModel(definition = InstallAppViewModelDefinition)
        p1.viewModel(definition = ScanFileViewModelDefinition)
    }
}
