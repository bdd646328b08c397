package app.alerts2

import units.UnitConversions

object DistanceTables {
    /**
     * Indexed by aircraft sensitivity - 1 (seven entries, paired by position with alertAngles):
     * the margin subtracted from the distance to the alert area, rising with sensitivity.
     */
    val offsets: List<Double> = listOf(0.0, 10.0, 20.0, 30.0, 45.0, 60.0, 120.0)
    /**
     * The slope of the alert area's edge, falling with sensitivity; given in degrees and converted
     * to radians once, when the object is first loaded.
     */
    val alertAngles: List<Double> = listOf(60, 50, 40, 30, 20, 15, 10)
        .map { UnitConversions.degreesToRadians(it.toDouble()) }
}
