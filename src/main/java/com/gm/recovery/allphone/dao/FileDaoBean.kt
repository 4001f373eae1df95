package com.gm.recovery.allphone.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = FileDaoBean.TABLE_NAME)
class FileDaoBean {
    companion object {
        const val TABLE_NAME = "file"
    }
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var type = "all"
    var filePath = ""
    var fileName: String? = ""
    /**
     * These nullable columns start at 0 but may be stored as null.
     */
    var fileTime: Long? = 0L
    var fileSize: Long? = 0L
    var dbId: Long? = 0L

}
