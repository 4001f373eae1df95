package app.di

import allphone.repository.DatabaseHolder
import com.gm.recovery.allphone.vm.ScanFileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanFileViewModelDefinition:Function2<Scope, DefinitionParameters, ScanFileViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): ScanFileViewModel {
        // DatabaseHolder is a single, so every ScanFileViewModel receives the same instance.
        val databaseHolder: DatabaseHolder = p1.get()
        return  ScanFileViewModel(databaseHolder)
    }

}
