// Stand-in for the Valentine One ESP client library: a sweep's frequency range in MHz.
package range

import android.os.Parcel
import android.os.Parcelable

class FrequencyRange @JvmOverloads constructor(
    @JvmField var start: Int = 0,
    @JvmField var stop: Int = 0,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(start)
        dest.writeInt(stop)
    }

    override fun equals(other: Any?): Boolean =
        other is FrequencyRange && other.start == start && other.stop == stop

    override fun hashCode(): Int = 31 * start + stop

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FrequencyRange> {
            override fun createFromParcel(source: Parcel) = FrequencyRange(source.readInt(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<FrequencyRange>(size)
        }
    }
}
