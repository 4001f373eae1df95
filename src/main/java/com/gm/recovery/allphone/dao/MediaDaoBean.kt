package com.gm.recovery.allphone.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = MediaDaoBean.TABLE_NAME)
class MediaDaoBean {
    companion object {
        const val TABLE_NAME = "media"
    }
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var type = "all"
    var filePath = ""
    var fileName: String? = ""
    var fileTime: Long? = 0L
    var fileSize: Long? = 0L
    /**
     * The nullable Long columns default to 0 but accept null.
     */
    var dbId: Long? = 0L

}
