/*
 * Scores how threatening one aircraft is, from 0 to 5, by how far it lies outside an alert area in
 * a scaled side view (horizontal distance against height above the driver). Aircraft in saferState
 * always score 0. The sensitivity setting picks the alert angle and offset from DistanceTables.
 * Inside the area the distance is 0; otherwise it comes from a box distance, an ellipse test or a
 * ternary search that calls AircraftAlert.distanceToLine, and the last line turns that distance
 * into the score.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Point
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

/** Threat level of an aircraft: 0 when muted, else 0..5. */
class AircraftThreatLevel(private val aircraftState: AircraftAlert) : () -> Int {
    override fun invoke(): Int {
        val state = aircraftState
        var aircraftThreat = 0
        if (!state.saferState) {
            val aircraftUserRelativeHeight = state.altitude - state.driver.altitudeM
            val sensitivity = AppSettings.aircraft.filtering.sensitivity.getValue(state.acc)
            // Sensitivity is a 1-based index into the tables, so a value of 1 reads entry 0.
            val index = sensitivity - 1
            val alertAngle = DistanceTables.alertAngles[index]
            val offset = DistanceTables.offsets[index]
            // Floors the scale at 50 m so near aircraft keep a bounded x; at 30 m the scaled x is
            // 30 / 50 = 0.6.
            val horizontalScale = state.distanceM.coerceAtLeast(50.0)
            // Aircraft position and the edge of the alert area, scaled horizontally and vertically.
            val aircraftPos = Point(state.distanceM / horizontalScale, aircraftUserRelativeHeight / 5.0)
            // Corner of the alert area, 2000 units out along alertAngle, scaled the same way as
            // the aircraft.
            var aircraftAlertPos = Point(
                cos(alertAngle) * 2000.0 / horizontalScale,
                sin(alertAngle) * 2000.0 / 5.0
            )
            val alertLineK = aircraftAlertPos.y / aircraftAlertPos.x
            val margin = -offset
            val distToAlertArea =
                if (aircraftPos.y <= aircraftAlertPos.y && aircraftPos.x * alertLineK < aircraftPos.y) {
                    0.0
                } else if (aircraftPos.y <= aircraftAlertPos.y) {
                    // Where the alert line meets this line replaces the corner, but only if the
                    // crossing is no higher than the corner.
                    val floorLineK = -5.0 / horizontalScale
                    val crossX = (aircraftPos.y - aircraftPos.x * floorLineK) / (alertLineK - floorLineK)
                    val crossing = Point(crossX, alertLineK * crossX)
                    if (crossing.y <= aircraftAlertPos.y) {
                        aircraftAlertPos = crossing
                    }
                    max(abs(aircraftPos.x - aircraftAlertPos.x), abs(aircraftPos.y - aircraftAlertPos.y))
                } else {
                    val alertX = aircraftAlertPos.x
                    val xTerm = aircraftPos.x.pow(2.0) / alertX.pow(2.0)
                    // Above the corner, points inside the ellipse with semi-axes alertX and 400
                    // also count as inside.
                    if (aircraftPos.y.pow(2.0) / 400.0.pow(2.0) + xTerm <= 1.0) {
                        0.0
                    } else {
                        // Ternary search for the slope that minimises the distance.
                        var leftLineK = (400.0 - aircraftPos.y) / -aircraftPos.x
                        var rightLineK = (aircraftAlertPos.y - aircraftPos.y) / (aircraftAlertPos.x - aircraftPos.x)
                        // Each round keeps two thirds of the slope bracket, so 20 rounds leave
                        // about (2/3)^20 ≈ 0.0003 of its width.
                        repeat(20) {
                            val delta = (rightLineK - leftLineK) / 3.0
                            val leftMid = leftLineK + delta
                            val rightMid = rightLineK - delta
                            if (AircraftAlert.distanceToLine(aircraftPos, aircraftAlertPos, leftMid) >
                                AircraftAlert.distanceToLine(aircraftPos, aircraftAlertPos, rightMid)
                            ) {
                                leftLineK = leftMid
                            } else {
                                rightLineK = rightMid
                            }
                        }
                        AircraftAlert.distanceToLine(aircraftPos, aircraftAlertPos, (leftLineK + rightLineK) * 0.5)
                    }
                }
            // Sum 0 gives 0.95 → 0 → threat 5; sum 45 gives 2.45 → 2 → threat 3; a sum of 121.5 or
            // more gives threat 0.
            aircraftThreat = 5 - ((margin + distToAlertArea) / 30.0 + 0.95).toInt().coerceIn(0..5)
        }
        return aircraftThreat
    }
}
