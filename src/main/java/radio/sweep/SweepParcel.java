/*
 * Carries a sweep index and frequency range across Android parcels: writeToParcel writes the range
 * and then the index, and the Parcel constructor reached through CREATOR reads them back in that
 * same order.
 */
package radio.sweep;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import range.FrequencyRange;

public final class SweepParcel implements Parcelable {
    public static final Creator<SweepParcel> CREATOR = new Creator() {
        @Override
        public SweepParcel createFromParcel(final Parcel in) {
            return new SweepParcel(in);
        }

        @Override
        public SweepParcel[] newArray(final int arg) {
            return new SweepParcel[arg];
        }
    };
    public final FrequencyRange range;
    public int index;

    public SweepParcel() {
        final FrequencyRange sweep = new FrequencyRange();
        // Start and stop are taken from a default FrequencyRange into a fresh instance.
        this.range = new FrequencyRange(sweep.start, sweep.stop);

        index = 0;
    }

    public SweepParcel(final SweepParcel in) {
        // The copy gets its own range object, so changing one instance's range does not affect the
        // other.
        this.range = new FrequencyRange(in.range.start, in.range.stop);
        this.index = in.index;
    }

    public SweepParcel(final Parcel in) {
        this.range = in.readParcelable(FrequencyRange.class.getClassLoader());
        this.index = in.readInt();
    }

    @Override
    public Object clone() {
        return new SweepParcel(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        final SweepParcel that = (SweepParcel) obj;

        if (!range.equals(that.range)) return false;
        return index == that.index;

    }

    @Override
    public int hashCode() {
        // For stop 10, start 5 and index 2: 10 * 31 + 5 = 315, then 315 * 31 + 2 = 9767.
        int result = range.stop;
        result = 31 * result + range.start;
        result = 31 * result + index;
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        final StringBuilder buffer = new StringBuilder(16);

        // Index prints as at least two hex digits, so 10 becomes 0A, tab-separated from start and
        // stop.
        buffer.append(String.format("%02X", index)).append("\t\t").append(range.start).append("\t\t")
                .append(range.stop);

        return buffer.toString();
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeParcelable(range, flags);
        dest.writeInt(index);
    }
}
