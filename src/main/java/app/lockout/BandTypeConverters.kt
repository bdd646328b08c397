package app.lockout

import androidx.room.TypeConverter
import app.alerts3.LockoutAlert

/**
 * Room type converter for the `band` column: a band is stored under its constant name, which the
 * DAOs read back with `Band.valueOf`. AppDb_Impl lists it among the required type converters.
 */
class BandTypeConverters {
    @TypeConverter
    fun fromBand(band: LockoutAlert.Band): String = band.name
}

/** The name the DAO implementations use. */
typealias BandConverter = BandTypeConverters
