/*
 * Latitude and longitude in degrees, with conversions to and from metres and Web Mercator
 * unit-square points. Latitude uses a fixed metres-per-degree constant, while longitude also
 * scales by cos(lat). minus and plus relate two coordinates through a metre offset, and tile
 * lookup goes through the Mercator point.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

import com.google.android.gms.maps.model.LatLng

import units.UnitConversions

import kotlinx.serialization.Serializable

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.tan

@Keep
@Serializable
data class Coord(
    val lat: Double,
    val lon: Double,
) {
    // 40075016.686 m is the length of the equator
    fun mcToM(valueM: Double): Double {
        // Scales a Mercator unit length by the equator length shrunk by cos(lat); e.g. at lat 60,
        // cos is 0.5, so 0.001 units is about 20037.5 m.
        return cos(UnitConversions.degreesToRadians(this.lat)) * 40075016.686 * valueM
    }

    fun mToMc(valueM: Double): Double {
        // Inverse of mcToM; near the poles the divisor approaches 0, so results grow without
        // bound, as they also do in mToLon.
        return valueM / (cos(UnitConversions.degreesToRadians(this.lat)) * 40075016.686)
    }

    // 111320 m per degree of longitude at the equator
    fun mToLon(valueM: Double): Double {
        return valueM / 111320.0 / cos(this.lat / 180 * PI)
    }

    // 110574 m per degree of latitude
    fun mToLat(valueM: Double): Double {
        return valueM / 110574.0
    }

    fun lonToM(valueLon: Double): Double {
        return cos(this.lat / 180 * PI) * (valueLon * 111320.0)
    }

    fun latToM(valueLat: Double): Double {
        return valueLat * 110574.0
    }

    operator fun minus(other: Coord): GeoVector {
        // Takes the midpoint latitude for the longitude scale, so the result does not depend on
        // which end is the receiver.
        val adjCoord = Coord((this.lat + other.lat) / 2.0, (this.lon + other.lon) / 2.0)

        return GeoVector(
            adjCoord.latToM(this.lat - other.lat),
            adjCoord.lonToM(this.lon - other.lon)
        )
    }

    /**
     * Adds dy to latitude and dx to longitude, using this coordinate's latitude for the longitude
     * scale.
     */
    operator fun plus(other: GeoVector): Coord {
        return Coord(
            lat = this.lat + mToLat(other.dy),
            lon = this.lon + mToLon((other.dx))
        )
    }

    /**
     * Longitude -180..180 maps to x 0..1, so lon 90 gives x 0.75; the equator gives y 0.5, and
     * northern points get smaller y.
     */
    fun toMercatorPoint(): Point {
        val latRad = UnitConversions.degreesToRadians(lat)
        return Point(
            x = lon / 360.0 + 0.5,
            y = (1.0 - ln(1.0 / cos(latRad) + tan(latRad)) / PI) * 0.5
        )
    }

    fun toSlippyTile(zoom: Int): Pair<Int, Int> = this.toMercatorPoint().toSlippyTile(zoom)

    val forGMaps get() = LatLng(lat, lon)

    companion object {
        fun fromMercatorPoint(p: Point): Coord {
            // Inverse of toMercatorPoint: y 0.5 gives n 0 and thus lat 0, and x 0 gives lon -180.
            val n = PI - 2.0 * PI * p.y
            return Coord(
                // hyperbolic sine of n, converted from radians to degrees
                lat = atan((exp(n) - exp(-n)) * 0.5) * (180.0 / PI),
                lon = p.x * 360.0 - 180
            )
        }

    }
}
