package app.alerts2

import units.UnitConversions

object DistanceTables {
    /**
     * Paired by position with distanceSteps (seven entries each), angles rising while distances
     * fall.
     */
    val angleSteps: List<Double> = listOf(0.0, 10.0, 20.0, 30.0, 45.0, 60.0, 120.0)
    /**
     * Raw values pass through UnitConversions.convert once, when the object is first loaded.
     */
    val distanceSteps: List<Double> = listOf(60, 50, 40, 30, 20, 15, 10)
        .map { UnitConversions.convert(it) }
}
