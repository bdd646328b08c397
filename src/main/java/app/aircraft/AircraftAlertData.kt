/*
 * Keeps a mutable snapshot of one aircraft's position, identity and threat label, merged in place
 * from compact JSON updates whose short keys each map to one field. applyUpdate changes only the
 * fields present in an update and then either replaces the trail or appends the current position
 * to it. evaluate reads those fields together with user settings and the driver's position, and
 * either produces an AircraftAlert in metric units or returns null. equals and hashCode cover
 * every field including the trail, so two instances are equal only when all of their state
 * matches.
 */
package app.aircraft

import app.alerts.handlers2.AlertHandler
import app.alerts2.AircraftAlert
import app.alerts2.VehicleType
import app.settings.SettingsStore
import app.support.GeoMath
import units.UnitConversions
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Latest known state of one aircraft, built up from partial updates and turned into an AircraftAlert by
 * evaluate().
 */
class AircraftAlertData(
    val id: String,
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var icao24: String? = null,
    var tailNumber: String? = null,
    var squawk: Int? = null,
    var speedKt: Double = 0.0,
    var altitudeFt: Double = 0.0,
    var bearingDeg: Double? = null,
    var threat: String = "unknown",
    var manufacturer: String = "",
    var model: String = "",
    var postime: Double = 0.0,
    var aircraftType: String = "",
    var owner: String = "",
    var grounded: Boolean = false,
    var isSameCountry: Boolean = true,
    var trail: List<List<Double>> = emptyList()
) : AlertHandler<AircraftAlert>() {
    /**
     * Computed on every read from aircraftType. Only the exact lowercase values "helicopter" and
     * "landplane" give a known category, so any other text, including the default empty string,
     * gives UNKNOWN, which the airplane and helicopter filters in evaluate never hide.
     */
    val aircraftCategory: VehicleType
        get() = when (aircraftType) {
            "helicopter" -> VehicleType.HELICOPTER
            "landplane" -> VehicleType.AIRPLANE
            else -> VehicleType.UNKNOWN
        }

    /**
     * Keys that are absent leave earlier values in place. For most keys, a JSON null yields null
     * from contentOrNull or doubleOrNull, and return@let then keeps the old value. lat, lon, ptm,
     * gnd and smc use strict accessors, so a null or non-numeric value there throws instead.
     */
    fun applyUpdate(upd: JsonObject) {
        upd["lat"]?.let { lat = it.jsonPrimitive.double }
        upd["lon"]?.let { lon = it.jsonPrimitive.double }
        upd["i24"]?.let { icao24 = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["reg"]?.let { tailNumber = it.jsonPrimitive.contentOrNull ?: return@let }
        // Parsed from the text content, so both "1200" and the number 1200 give 1200. Text such as
        // "12.0" or a JSON null fails toIntOrNull and keeps the previous squawk.
        upd["sqk"]?.let { squawk = it.jsonPrimitive.content.toIntOrNull() ?: return@let }
        upd["spd"]?.let { speedKt = it.jsonPrimitive.doubleOrNull ?: return@let }
        upd["alt"]?.let { altitudeFt = it.jsonPrimitive.doubleOrNull ?: return@let }
        upd["trk"]?.let { bearingDeg = it.jsonPrimitive.doubleOrNull ?: return@let }
        upd["thl"]?.let { threat = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["mnf"]?.let { manufacturer = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["mdl"]?.let { model = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["ptm"]?.let { postime = it.jsonPrimitive.double }
        upd["typ"]?.let { aircraftType = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["own"]?.let { owner = it.jsonPrimitive.contentOrNull ?: return@let }
        upd["gnd"]?.let { grounded = it.jsonPrimitive.boolean }
        upd["smc"]?.let { isSameCountry = it.jsonPrimitive.boolean }
        // This step must stay last because the fallback reads lat and lon after this update has
        // set them. A present "trl" replaces the whole trail rather than merging with it. The
        // lambda ends in an assignment and so yields Unit, which means the elvis branch runs only
        // when the key is absent.
        upd["trl"]?.let { trl ->
            trail = trl.jsonArray.map { point ->
                point.jsonArray.map { it.jsonPrimitive.double }
            }
        } ?: listOf(lat, lon).let {
            // No trail in the update: append the current position, keeping the last 200 points
            if (it != trail.lastOrNull()) {
                // A point equal to the last one is skipped, so repeated updates at the same
                // position add nothing. With 200 points stored, a new point makes 201, and
                // takeLast(200) drops the oldest.
                trail = (trail + listOf(it)).takeLast(200)
            }
        }
    }

    /**
     * This is the bare id, while the alert built in evaluate uses "aircraft/" + id, so callers
     * matching the two must add the prefix.
     */
    override val key: String get() = id

    /**
     * Returns null when a display filter or the distance limit hides this aircraft. Otherwise it
     * builds a fresh AircraftAlert that keeps the previous alert's lock state.
     */
    override fun evaluate(
        driver: DriverInfo,
        acc: SettingsStore,
        alert: Alert?,
    ): AircraftAlert? {
        // The previous alert must be an AircraftAlert or null; any other Alert subtype throws
        // here. It is used only to carry lockState forward.
        val previousAlert = alert as AircraftAlert?
        if (!AppSettings.aircraft.filtering.showGrounded.getValue(acc) && grounded) {
            return null
        }
        // These two checks hide only known categories, so an aircraft of UNKNOWN type always
        // passes them.
        val categories = AppSettings.aircraft.filtering.categories.getValue(acc)
        if (!categories.showAirplanes && aircraftCategory == VehicleType.AIRPLANE) {
            return null
        }
        if (!categories.showHelicopters && aircraftCategory == VehicleType.HELICOPTER) {
            return null
        }
        val manufAndModelUnknown = model.isEmpty() || model == "Unknown model"
        val ownerUnknown = owner.isEmpty() || owner == "Unknown owner"
        val tooShortTrace = trail.size <= 1
        // && binds tighter than ||, so an unknown owner is needed in both branches. For example,
        // model "A320" with owner "" and a single trail point is hidden unless showUnknown is on,
        // while a known owner never triggers this rule.
        if ((manufAndModelUnknown && ownerUnknown || ownerUnknown && tooShortTrace) &&
            !AppSettings.aircraft.filtering.showUnknown.getValue(acc)
        ) {
            return null
        }

        if (GeoMath.distanceBetween(driver.position, Coord(lat, lon)) > UnitConversions.milesToMeters(20.0)) {
            return null
        }

        // When showForeign is off, aircraft from another country are forced to "safe" whatever
        // label the feed sent, so they can never end up in dangerState.
        val currentThreat = run {
            if (!AppSettings.aircraft.filtering.showForeign.getValue(acc) && !isSameCountry) {
                "safe"
            } else threat
        }

        // 1 ft is 0.3048 m and 1 kt is 0.514444 m/s, so 10000 ft gives 3048 m and 100 kt gives
        // about 51.44 m/s. A missing bearing becomes 0 rad. Threat labels other than "safe" and
        // "dangerous", such as the default "unknown", set neither flag. Each trail point must hold
        // at least two numbers, or the trace mapping throws.
        return AircraftAlert(
            store = acc,
            id = "aircraft/$id",
            position = Coord(lat, lon),
            altitude = altitudeFt * 0.3048,
            speed = speedKt * 0.514444,
            direction = UnitConversions.degreesToRadians(bearingDeg ?: 0.0),
            type = aircraftCategory,
            operator = owner,
            tailnumber = tailNumber,
            model = "$manufacturer $model".trim(),
            saferState = currentThreat == "safe",
            dangerState = currentThreat == "dangerous",
            trace = trail.map { Coord(it[0], it[1]) },
            grounded = grounded,
            driver = driver,
            lockState = previousAlert?.lockState
        )
    }

    override fun toString(): String =
        "AircraftAlertData(id=$id, lat=$lat, lon=$lon, icao24=$icao24, tailNumber=$tailNumber, squawk=$squawk, speedKt=$speedKt, altitudeFt=$altitudeFt, bearingDeg=$bearingDeg, threat=$threat, manufacturer=$manufacturer, model=$model, postime=$postime, aircraftType=$aircraftType, owner=$owner, grounded=$grounded, isSameCountry=$isSameCountry, trail=$trail)"

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        result = 31 * result + (icao24?.hashCode() ?: 0)
        result = 31 * result + (tailNumber?.hashCode() ?: 0)
        result = 31 * result + (squawk?.hashCode() ?: 0)
        result = 31 * result + speedKt.hashCode()
        result = 31 * result + altitudeFt.hashCode()
        result = 31 * result + (bearingDeg?.hashCode() ?: 0)
        result = 31 * result + threat.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + postime.hashCode()
        result = 31 * result + aircraftType.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + (if (grounded) 1 else 0)
        result = 31 * result + (if (isSameCountry) 1 else 0)
        result = 31 * result + trail.hashCode()
        return result
    }

    /**
     * Doubles are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0, which
     * matches Double.hashCode in hashCode. bearingDeg is compared as a boxed value with the same
     * semantics.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AircraftAlertData) return false

        if (id != other.id) return false
        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false
        if (icao24 != other.icao24) return false
        if (tailNumber != other.tailNumber) return false
        if (squawk != other.squawk) return false
        if (speedKt.compareTo(other.speedKt) != 0) return false
        if (altitudeFt.compareTo(other.altitudeFt) != 0) return false
        if ((bearingDeg as Any?) != (other.bearingDeg as Any?)) return false
        if (threat != other.threat) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (postime.compareTo(other.postime) != 0) return false
        if (aircraftType != other.aircraftType) return false
        if (owner != other.owner) return false
        if (grounded != other.grounded) return false
        if (isSameCountry != other.isSameCountry) return false
        if (trail != other.trail) return false

        return true
    }

    companion object
}
