/*
 * Lazily builds a single Room database file, APP_DATABASE, holding the media, photo and file
 * tables, and hands out one DAO per table. getInstance takes its context from
 * MyApplication.context, so it depends on that context being available at first call.
 */
package com.gm.recovery.allphone.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.gm.recovery.allphone.app.MyApplication

@Database(
    entities = arrayOf(MediaDaoBean::class,PhotoDaoBean::class,FileDaoBean::class),
    version = 3
)
abstract class AppDatabase: RoomDatabase() {
    companion object {
        private var instance: AppDatabase? = null
        @Synchronized
        public fun getInstance(): AppDatabase {
            if(instance == null){
                val context: Context = MyApplication.context
                instance  = Room.databaseBuilder(context,AppDatabase::class.java,"APP_DATABASE")
                    .addCallback(object : RoomDatabase.Callback() {
                        // Only defers to the base callback and inserts no starting rows.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }
                    })
                    .build()
            }

            return instance!!
        }
    }

    abstract   fun MediaDao(): MediaDao
    abstract   fun photoDao(): PhotoDao
    abstract   fun FileDao(): FileDao
}
