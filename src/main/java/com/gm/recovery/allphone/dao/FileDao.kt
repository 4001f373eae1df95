/*
 * Declares suspend Room operations on the file table: fetch all rows of one type ordered by
 * highest id first, bulk insert, and bulk delete.
 */
package com.gm.recovery.allphone.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FileDao {
    @Query("SELECT * FROM file WHERE type = :type order by id DESC")
    suspend fun queryFileAll(type: String): List<FileDaoBean>

    /**
     * IGNORE skips rows whose primary key already exists; beans left at id 0 get a generated key,
     * so they are always added.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllFile(fileBeans: List<FileDaoBean>)

    @Delete
    suspend fun deleteFileList(fileBeans: List<FileDaoBean>): Int
}
