/*
 * Holds a Noise key set (pk, sk and rs as strings, did optional) and passes it through an Android
 * Parcel. Fields are written and read back in one fixed order, and only did may be null.
 */
package com.zalvono.sylibx.login.codeauth

import android.os.Parcel
import android.os.Parcelable

data class NoiseData(
    val pk: String,
    val sk: String,
    val rs: String,
    val did: String? = null
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. The !! makes a null pk, sk or rs
     * throw instead of building an object.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pk)
        dest.writeString(sk)
        dest.writeString(rs)
        dest.writeString(did)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoiseData> = object : Parcelable.Creator<NoiseData> {
            override fun createFromParcel(source: Parcel): NoiseData = NoiseData(source)
            override fun newArray(size: Int): Array<NoiseData?> = arrayOfNulls(size)
        }
    }
}
