package app.lockout

import androidx.room.TypeConverter
import app.alerts3.LockoutAlert

/**
 * Room type converter for the `band` column: a band is stored under its constant name, which the
 * DAOs read back with `Band.valueOf`.
 */
class BandConverter {
    @TypeConverter
    fun fromBand(band: LockoutAlert.Band): String = band.name
}
