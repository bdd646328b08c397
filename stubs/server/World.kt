/*
 * Stand-in data, not part of the app: the "world" a run is given (a JSON file), which the stand-in server and
 * the stand-in SABRE plug-in serve from. Times are given relative to the moment the file is loaded.
 */
package server

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** What the stand-ins know of the world around the driver. */
@Serializable
data class World(
    /** Crowd-sourced reports: police, accidents, hazards. */
    val reports: List<Report> = emptyList(),
    /** Aircraft the aircraft feed reports, each where the file puts it. */
    val aircraft: List<Aircraft> = emptyList(),
    /** Settings backups already kept by the backup server (someone's shared settings, say). */
    val backups: List<Backup> = emptyList(),
    /** The heat map: areas where drivers were stopped, each with its intensity (1 to 255). */
    val heat: List<Area> = emptyList(),
    /** Rain the weather radars (NWS, OWM, RainViewer) see: areas, each with its intensity (1 to 255). */
    val rain: List<Area> = emptyList(),
    /** Fixed cameras: the camera tiles and the cameras URL source serve them. */
    val cameras: List<Camera> = emptyList(),
    /** Areas of one crash-risk score each: the risk tiles hold their scores. */
    val riskAreas: List<RiskArea> = emptyList(),
    /** Roads, each a named polyline with its speed limit: the road-graph tiles hold them. */
    val roads: List<Road> = emptyList(),
) {
    /** One crowd-sourced report, as a driver made it [minutesAgo]; each thumbs-up is given as its own age. */
    @Serializable
    data class Report(
        val id: String,
        /** POLICE, ACCIDENT or HAZARD. */
        val type: String,
        val subtype: String = "",
        val lat: Double,
        val lon: Double,
        val headingDeg: Double = 0.0,
        val street: String? = null,
        val minutesAgo: Double = 0.0,
        val thumbsUpMinutesAgo: List<Double> = emptyList(),
    )

    /** One aircraft as the feed knows it. */
    @Serializable
    data class Aircraft(
        val id: String,
        /** helicopter or landplane. */
        val type: String,
        val lat: Double,
        val lon: Double,
        val altitudeFt: Double = 0.0,
        val speedKt: Double = 0.0,
        val trackDeg: Double = 0.0,
        val manufacturer: String = "",
        val model: String = "",
        val owner: String = "",
        val registration: String? = null,
        val icao24: String? = null,
        val squawk: String? = null,
        /** safe, dangerous or unknown. */
        val threat: String = "unknown",
        val grounded: Boolean = false,
        /** Registered in the driver's country. */
        val sameCountry: Boolean = true,
    )

    /** One kept settings backup: its two keys and the settings, as the app dumps them (SettingsDump). */
    @Serializable
    data class Backup(val updateKey: String, val sharingKey: String, val settings: JsonObject)

    /** A box of latitudes and longitudes (degrees) with one value inside it. */
    @Serializable
    data class Area(val south: Double, val west: Double, val north: Double, val east: Double, val value: Int)

    /** One fixed camera; [flags] as the camera data flags it (1 speed, 2 red light, 3 both, 16 lane, ...). */
    @Serializable
    data class Camera(
        val lat: Double,
        val lon: Double,
        val flags: Long = 1,
        /** The directions it watches, in degrees; none: all. */
        val directionsDeg: List<Int>? = null,
        val speedLimitKmh: Int? = null,
        val street: String? = null,
    )

    /** A box of one risk [score], out of 10 (the 25-score variant scales it). */
    @Serializable
    data class RiskArea(val south: Double, val west: Double, val north: Double, val east: Double, val score: Int)

    /** A road driven both ways along [points] (each `[lat, lon]`); speed limit 0: unknown. */
    @Serializable
    data class Road(val name: String, val speedLimitKmh: Int = 0, val points: List<List<Double>>)

    companion object {
        private val json = Json { ignoreUnknownKeys = false }

        fun load(file: File): World = json.decodeFromString(serializer(), file.readText())

        /** The world named by the `world` system property, or an empty one. */
        fun fromProperty(): World = System.getProperty("world")?.let { load(File(it)) } ?: World()
    }
}
