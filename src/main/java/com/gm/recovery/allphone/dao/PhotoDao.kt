/*
 * Declares suspend Room operations on the photo table: list rows of one type by descending id,
 * insert one or many, and bulk delete.
 */
package com.gm.recovery.allphone.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PhotoDao {

    @Query("SELECT * FROM photo WHERE type = :type order by id DESC")
    suspend fun queryPhotoAll(type: String) : List<PhotoDaoBean>

    /**
     * Single-row form of insertAllPhoto; an existing key is ignored rather than replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPhoto(fileBeans: PhotoDaoBean)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllPhoto(fileBeans: List<PhotoDaoBean>)

    /**
     * Deletion matches on primary key; the returned Int is the number of rows removed, which is 0
     * when none match.
     */
    @Delete
    suspend fun deletePhotoList(fileBeans: List<PhotoDaoBean>): Int

}
