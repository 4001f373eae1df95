/*
 * Holds four version-related strings and makes them Parcelable so they can be passed between
 * Android components; writeToParcel and the CREATOR companion must stay in step, because a parcel
 * keeps values by position, not by name.
 */
package com.gm.recovery.allphone.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class DownldBean(
    var versionId:String,
    var versionBody:String,
    var mustUpdate:String,
    var downloadUrl:String
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(versionId)
        dest.writeString(versionBody)
        dest.writeString(mustUpdate)
        dest.writeString(downloadUrl)
    }

    companion object CREATOR : Parcelable.Creator<DownldBean> {
        override fun createFromParcel(parcel: Parcel): DownldBean {
            // Reads the strings back in the order they were written, and a null entry throws at
            // its !! check.
            return DownldBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
                )
        }

        override fun newArray(size: Int): Array<DownldBean?> {
            return arrayOfNulls(size)
        }
    }
}
