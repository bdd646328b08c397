/*
 * Turns a distance in meters into spoken phrases, either fixed text or plural resources read
 * through getQuantityString2, and expands road abbreviations by chained regex replacements.
 */
package app.support

import android.content.Context
import androidx.annotation.PluralsRes
import units.UnitConversions
import com.privobex.app.R
import com.privobex.app.utils.MeasurementUnits
import kotlin.math.roundToInt

object DistanceText {
    /**
     * Gets a quantity string from application resources, whose plural name id is [id]
     * and whose quantity is [quantity]; [quantity] is also its format argument.
     *
     * @throws android.content.res.Resources.NotFoundException if the given ID
     * does not exist.
     */
    fun Context.getQuantityString2(
        @PluralsRes id: Int, quantity: Int
    ): String {
        // The quantity is passed twice, once to pick the plural form and once as the format
        // argument.
        return resources.getQuantityString(id, quantity, quantity)
    }

    /**
     * Describes the given [distance] with a vernacular expression using
     * the given [units].
     */
    fun Context.describeDistance(
        distance: Double, units: MeasurementUnits
    ): String = when (units) {
        MeasurementUnits.METRIC -> {
            val km = 0.001 * distance
            when {
                // Any distance under 100 m, zero or negative included, is spoken as fifty meters.
                km < 0.100 -> "in 50 meters"
                // Rounded to the nearest hundred: 449 m gives 400, and 950 m gives 1000.
                km < 1.000 -> getQuantityString2(
                    R.plurals.in_x_meters, ((distance / 100.0).roundToInt() * 100)
                )

                // Covers 1000 to 1250 m. Past 1750 m, whole kilometers are rounded, so 2.5 km
                // gives 3.
                km < 1.250 -> "in one kilometer"
                km < 1.750 -> "in one and a half kilometers"
                else -> getQuantityString2(
                    R.plurals.in_x_kilometers, km.roundToInt()
                )
            }
        }

        MeasurementUnits.US -> {
            // Converts meters to miles. For example, 1000 m gives about 0.621 mi, which lands in
            // the half-mile band.
            val mi = distance * 0.000621371
            when {
                // Branches are tested top down with a strict less-than, so the thresholds must
                // stay ascending or later bands become unreachable.
                mi < UnitConversions.feetToMiles(150.0) -> "in one hundred feet"
                mi < UnitConversions.feetToMiles(250.0) -> "in two hundred feet"
                mi < UnitConversions.feetToMiles(350.0) -> "in three hundred feet"
                mi < UnitConversions.feetToMiles(450.0) -> "in four hundred feet"
                mi < UnitConversions.feetToMiles(600.0) -> "in five hundred feet"
                mi < UnitConversions.feetToMiles(800.0) -> "in seven hundred feet"
                mi < UnitConversions.feetToMiles(1150.0) -> "in one thousand feet"
                // Mile bands sit around quarter-mile marks. For example, 0.375 to 0.625 mi reads
                // as half a mile.
                mi < 0.375 -> "in a quarter of a mile"
                mi < 0.625 -> "in half a mile"
                mi < 0.875 -> "in three quarters of a mile"
                mi < 1.250 -> "in one mile"
                mi < 1.750 -> "in one and a half miles"
                else -> getQuantityString2(
                    R.plurals.in_x_miles, mi.roundToInt()
                )
            }
        }
    }

    /**
     * Expands abbreviated street names in [text] to their full
     * names.
     */
    fun abbreviateStreetNames(text: String): String {
        var result = text
        // Each replacement works on the previous result, so route prefixes go first: I-95 becomes
        // I 95, and SR-5 becomes State route 5.
        result = result.replace(Regex("\\bI[- ](\\d+)\\b"), "I $1")
        result = result.replace(Regex("\\bUS[- ](\\d+)\\b"), "U.S. $1")
        result = result.replace(Regex("\\bSR[- ](\\d+)\\b"), "State route $1")
        // Matches Exp, Expy and Expwy but not Expressway, since \b needs the word to end right
        // after the optional letters.
        result = result.replace(Regex("\\b[Ee]xpw?y?\\.?\\b"), "Expressway")
        result = result.replace(Regex("\\b[Hh]wy\\.?\\b"), "Highway")
        result = result.replace(Regex("\\b[Ff]wy\\.?\\b"), "Freeway")
        result = result.replace(Regex("\\b[Ll]n\\.?\\b"), "Lane")
        result = result.replace(Regex("\\b[Ss]tr?\\.?\\b"), "Street")
        result = result.replace(Regex("\\b[Aa]ve\\.?\\b"), "Avenue")
        result = result.replace(Regex("\\bBlv?d\\.?\\b"), "Boulevard")
        result = result.replace(Regex("\\bDrv?\\.?\\b"), "Drive")
        result = result.replace(Regex("\\bTu?nn?\\b"), "Tunnel")
        // A lone N before the end of text or a number becomes North, and the captured tail is
        // kept: "I 95 N" gives "I 95 North".
        result = result.replace(Regex("\\bN($|\\s*\\d)"), "North$1")
        result = result.replace(Regex("\\bS($|\\s*\\d)"), "South$1")
        result = result.replace(Regex("\\bE($|\\s*\\d)"), "East$1")
        result = result.replace(Regex("\\bW($|\\s*\\d)"), "West$1")
        // NE and the other pairs survive the single-letter passes, which need the end of text or a
        // digit right after the letter.
        result = result.replace(Regex("\\bNE($|\\s*\\d)"), "Northeast$1")
        result = result.replace(Regex("\\bNW($|\\s*\\d)"), "Northwest$1")
        result = result.replace(Regex("\\bSE($|\\s*\\d)"), "Southeast$1")
        result = result.replace(Regex("\\bSW($|\\s*\\d)"), "Southwest$1")
        return result
    }
}
