/*
 * Koin definition for ScanFileViewModel; its single dependency comes from scope.get(), typed by
 * the constructor parameter it fills.
 */
package app.di

import com.gm.recovery.allphone.vm.ScanFileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanFileViewModelDefinition:Function2<Scope, DefinitionParameters, ScanFileViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanFileViewModel {
        return ScanFileViewModel(scope.get())
    }

}
