package com.gm.recovery.allphone.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = PhotoDaoBean.TABLE_NAME)
class PhotoDaoBean {
    companion object {
        const val TABLE_NAME = "photo"
    }
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var type = "all"
    var filePath = ""
    var fileName: String? = ""
    var fileTime: Long? = 0L
    var fileSize: Long? = 0L
    /**
     * Time, size and dbId start at 0 but may hold null.
     */
    var dbId: Long? = 0L

}
