/*
 * Turns a snapshot of GPS state into a color and a label for display. Each instance records its
 * own creation time, and the age of the last fix is measured from that moment, not from when it is
 * drawn. createNext builds a new ENABLED snapshot from a fresh fix, and that snapshot gets its own
 * timestamp.
 */
package com.privobex.app.service.statuses

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.MeasurementUnits
import kotlinx.serialization.Serializable
import app.support.formatDuration
import kotlin.math.roundToInt

@Keep
@Serializable
data class GpsStatus(
    val state: GpsStatus.State,
    val lastFixRealtime: Long?,
    val accuracyM: Double?,
) {
    /**
     * Read from the monotonic elapsedRealtime clock, so lastFixRealtime must come from the same
     * clock for the subtraction to give a real age.
     */
    val creationTime = SystemClock.elapsedRealtime()

    @Keep
    enum class State {
        DISABLED,
        ENABLED,
    }

    private fun getNotFixedVis(context: Context) = FetcherStatusVis(
        FetcherStatusVis.Color.NONE, context.resources.getString(R.string.label_gps_status_not_fixed)
    )

    private fun getVis(context: Context): FetcherStatusVis {
        // If either the fix time or the accuracy is missing, the label reads "not fixed" and no
        // color is shown.
        val lastFixRtMs = lastFixRealtime ?: return getNotFixedVis(context)
        val accuracy = accuracyM ?: return getNotFixedVis(context)
        // Age of the last fix in whole seconds
        val diffS = (creationTime - lastFixRtMs) / 1000

        // Ages of 2 s or less read "now". Any older fix shows the formatted duration followed by
        // "ago".
        val time = if (diffS <= 2) "now" else "${formatDuration(diffS)} ago"
        val acc = when (AppSettings.general.units.value) {
            MeasurementUnits.METRIC -> "${accuracy.roundToInt()} m"
            // 3.28084 converts meters to feet. For example, 10 m becomes 32.8084 ft, which rounds
            // to 33 ft.
            MeasurementUnits.US -> "${(accuracy * 3.28084).roundToInt()} ft"
        }

        // The color comes from the fix age: under 10 s is green, 10 to 179 s is yellow, and 180 s
        // or more is red. For example, diffS 9 is green and diffS 10 is yellow.
        return FetcherStatusVis(
            if (diffS < 10) {
                FetcherStatusVis.Color.GREEN
            } else if (diffS < 180) {
                FetcherStatusVis.Color.YELLOW
            } else {
                FetcherStatusVis.Color.RED
            },
            context.resources.getString(R.string.label_gps_status).format(time, acc)
        )
    }

    fun getVisualization(context: Context) = when (state) {
        GpsStatus.State.ENABLED -> getVis(context)
        GpsStatus.State.DISABLED -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disabled")
    }

    /**
     * fixTime becomes lastFixRealtime, and the new instance's creationTime is the point its age is
     * measured from.
     */
    fun createNext(accuracyM: Double, fixTime: Long) = GpsStatus(
        GpsStatus.State.ENABLED,
        fixTime,
        accuracyM,
    )

    // Unlike the generated equals, this also compares creationTime
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val status = other as? GpsStatus ?: return false
        if (state != status.state) return false
        if (lastFixRealtime != status.lastFixRealtime) return false
        if (accuracyM != status.accuracyM) return false
        return creationTime == status.creationTime
    }
}
