/*
 * Converts an alert's RSSI into a 0..1 fraction by interpolating between the thresholds from
 * zoneIndices. POP alerts are always 1.0, and non-positive RSSI gives 0.
 */
package app.alerts3

import app.map.lifecycle.FsBackedRecord.AlertType

class StrengthFractionLambda(val alert: ResolvedAlert) : () -> Double {
    companion object {
        const val POP_STRENGTH = 1.0
    }

    override fun invoke(): Double {
        return when (alert.alertData.fs.alertType) {
            AlertType.POP -> POP_STRENGTH
            else -> {
                val count = alert.alertData.fs.alertRssi
                if (count <= 0) 0.0
                else {
                    val zones = alert.zoneIndices()
                    if (count >= zones.last()) 1.0
                    else {
                        // With zones [0,10,20,40] and count 15, the upper index is 2 and the lower
                        // index is 1, giving (1 + 5/10)/3 = 0.5.
                        val upperIndex = zones.indexOfFirst { count <= it }
                        val lowerIndex = upperIndex - 1
                        val lowerBound = zones[lowerIndex]
                        val upperBound = zones[upperIndex]
                        (lowerIndex + (count - lowerBound).toDouble() / (upperBound - lowerBound)) /
                                (zones.size - 1)
                    }
                }
            }
        }
    }
}
