/*
 * Holds the four police alert distances: same street, front, back and side. It derives distances
 * in meters from them for the alerting code. getBearingDivisor interpolates between front, side
 * and back by relative bearing. The other two helpers check the alerting strategy's useStreet
 * flag, which brings the same-street distance into play.
 */
package com.privobex.app.settings.definitions.crowdsourced.police.distances

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.crowdsourced.police.SGPolice
import com.privobex.app.utils.MeasurementUnits
import app.settings.groups2.AlertDistancesGroup
import app.settings.SettingsAccessor
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

class SGAlertDistances(parent: SGPolice) : BaseSG<SGPolice>(parent) {
    // Blends front (bearing 0), side (bearing pi/2) and back (bearing pi) distances,
    // never going below the smallest of the three
    fun getBearingDivisor(acc: SettingsAccessor, relBearing: Double): Double {
        // These locals shadow the properties of the same name, but each initializer still reads
        // the property.
        val front = front.getValueM(acc)
        val back = back.getValueM(acc)
        val side = side.getValueM(acc)
        // Bearing 0 yields front, pi/2 yields side, and pi yields back. With defaults of 2000,
        // 1000 and 500, bearing pi/4 gives 0.7071·500 + 1000 ≈ 1353.6, and 3pi/4 gives ≈ 646.4.
        // Both are above the 500 floor.
        return max(
            cos(2 * relBearing) * (back * 0.25 + front * 0.25 - side * 0.5) +
                    (cos(relBearing) * (front * 0.5 - back * 0.5) + (back * 0.25 + front * 0.25 + side * 0.5)),
            min(front, min(back, side))
        )
    }

    fun getFrontOrSameStreetValueM(acc: SettingsAccessor): Double {
        val frontM = front.getValueM(acc)
        // With useStreet on, front is raised to at least the same-street distance. With defaults,
        // max(2000, 6000) gives 6000.
        return if (parent.alertingStrategy.getValue(acc).useStreet)
            frontM.coerceAtLeast(sameStreet.getValueM(acc)) else frontM
    }

    fun getMaxValueM(acc: SettingsAccessor): Double {
        val used = parent.alertingStrategy.getValue(acc).useStreet
        // Both sequences are non-empty, so the !! cannot throw. Only with useStreet does
        // sameStreet take part, so with defaults the result is 6000 rather than 2000.
        return (if (used) getAll(acc).asSequence() else sequenceOf(front, back, side)).map { it.getValueM(acc) }.maxOrNull()!!
    }

    override val name: String
        get() = "distances"

    override fun getTitle(acc: SettingsAccessor) = "Alerting distances"

    /**
     * Visibility reads the enable switch through AppSettings instead of through parent.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        AppSettings.crowdSourced.police.enable.getValue(acc)

    /**
     * Each SGDistance takes a name, a default and a factory that builds its value setting for a
     * given MeasurementUnits. Same street uses its own setting type, while front, back and side
     * share SVOneDistance with a title and a key.
     */
    val sameStreet = SGDistance(
        this,
        "street",
        6000.0
    ) { p: SGDistance<SGAlertDistances>, u: MeasurementUnits -> SVSameStreetDistance(p, u) }

    val front = SGDistance(
        this, "front", 2000.0
    ) { p: SGDistance<SGAlertDistances>, u: MeasurementUnits -> SVOneDistance(p, u, "Front", "front") }

    val back = SGDistance(
        this, "back", 1000.0
    ) { p: SGDistance<SGAlertDistances>, u: MeasurementUnits -> SVOneDistance(p, u, "Back", "back") }

    val side = SGDistance(
        this, "side", 500.0
    ) { p: SGDistance<SGAlertDistances>, u: MeasurementUnits -> SVOneDistance(p, u, "Side", "side") }

    override fun getAll(acc: SettingsAccessor) = listOf(sameStreet, front, back, side)

    override fun getWidget(acc: SettingsAccessor) = AlertDistancesGroup()
}
