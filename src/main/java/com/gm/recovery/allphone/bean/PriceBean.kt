/*
 * Carries six string price and reporting values as a Parcelable, so an instance can travel in
 * Intents or Bundles; the write order in writeToParcel and the read order in createFromParcel have
 * to match exactly.
 */
package com.gm.recovery.allphone.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PriceBean(
    var kpprice:String,
    var cpprice:String,
    var qpprice:String,
    var bid:String,
    var frequency:String,
    var reportedType:String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the six fields in constructor order, so a new field has to be added at the same
     * position here and in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(kpprice)
        parcel.writeString(cpprice)
        parcel.writeString(qpprice)
        parcel.writeString(bid)
        parcel.writeString(frequency)
        parcel.writeString(reportedType)
    }

    companion object CREATOR : Parcelable.Creator<PriceBean> {
        override fun createFromParcel(parcel: Parcel): PriceBean {
            return PriceBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
                )
        }

        override fun newArray(size: Int): Array<PriceBean?> {
            return arrayOfNulls(size)
        }
    }
}
