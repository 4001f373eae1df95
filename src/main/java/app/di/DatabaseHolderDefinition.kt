/*
 * Koin definition that builds a DatabaseHolder without dependencies; the scope and parameters go
 * unused here.
 */
package app.di

import allphone.repository.DatabaseHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DatabaseHolderDefinition:Function2<Scope, DefinitionParameters, DatabaseHolder>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DatabaseHolder {
        return DatabaseHolder()
    }

}
