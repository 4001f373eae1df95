/*
 * Packs three strings into a Parcel so Android can pass them between components. writeToParcel and
 * CREATOR must handle the fields in the same order (kp_251, cp_252, qp_253), or each value comes
 * back in the wrong field.
 */
package com.gm.recovery.allphone.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PriceNewBean(
    var kp_251: String,
    var cp_252: String,
    var qp_253: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(kp_251)
        parcel.writeString(cp_252)
        parcel.writeString(qp_253)
    }
    companion object CREATOR : Parcelable.Creator<PriceNewBean> {
        override fun createFromParcel(parcel: Parcel): PriceNewBean {
            // Each read is asserted non-null, so a parcel that holds a null string throws here
            // instead of building the bean.
            val kp_251 = parcel.readString()!!
            val cp_252 = parcel.readString()!!
            val qp_253 = parcel.readString()!!

            return PriceNewBean(kp_251,cp_252,qp_253)
        }
        override fun newArray(size: Int): Array<PriceNewBean?> {
            return arrayOfNulls(size)
        }
    }
}
