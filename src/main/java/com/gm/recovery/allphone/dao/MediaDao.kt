/*
 * Declares suspend Room operations on the media table: list rows of one type newest id first, bulk
 * insert, and bulk delete.
 */
package com.gm.recovery.allphone.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MediaDao {

    @Query("SELECT * FROM media WHERE type = :type order by id DESC")
    suspend fun queryMediaAll(type : String) : List<MediaDaoBean>

    /**
     * Rows whose key already exists are skipped; id 0 rows receive a new key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMedioFile(dao: List<MediaDaoBean>)

    /**
     * Matches rows by id and returns the count actually removed.
     */
    @Delete
    suspend fun deleteMedioList(fileBeans: List<MediaDaoBean>):Int

}
