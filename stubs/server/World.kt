/*
 * Stand-in data, not part of the app: the "world" a run is given (a JSON file), which the stand-in server and
 * the stand-in SABRE plug-in serve from. Times are given relative to the moment the file is loaded.
 */
package server

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What the stand-ins know of the world around the driver. */
@Serializable
data class World(
    /** Crowd-sourced reports: police, accidents, hazards. */
    val reports: List<Report> = emptyList(),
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

    companion object {
        private val json = Json { ignoreUnknownKeys = false }

        fun load(file: File): World = json.decodeFromString(serializer(), file.readText())

        /** The world named by the `world` system property, or an empty one. */
        fun fromProperty(): World = System.getProperty("world")?.let { load(File(it)) } ?: World()
    }
}
