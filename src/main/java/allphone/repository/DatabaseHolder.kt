/*
 * Calls AppDatabase.getInstance() only on the first read of database, then reuses that result.
 */
package allphone.repository

import com.gm.recovery.allphone.dao.AppDatabase

class DatabaseHolder {

    object DatabaseInitializer : () -> AppDatabase {
        override fun invoke(): AppDatabase = AppDatabase.getInstance()
    }

    val database: AppDatabase by lazy(DatabaseInitializer)
}
