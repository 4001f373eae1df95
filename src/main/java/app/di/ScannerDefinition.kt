package app.di

import allphone.repository.DatabaseHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScannerDefinition:Function2<Scope, DefinitionParameters, DatabaseHolder>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): DatabaseHolder {
        // Needs no other Koin definition; scope and parameters are unused.
        return DatabaseHolder()
    }

}
