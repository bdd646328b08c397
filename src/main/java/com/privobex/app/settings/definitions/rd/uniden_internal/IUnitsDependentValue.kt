/*
 * Contract for values that depend on the selected speed units, with tables that map detector speed
 * steps between km/h and mph. The two maps are not inverses of each other.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SVSpeedUnits

interface IUnitsDependentValue {
    val unidenKmphToMph
        get() = mapOf(
            10 to 5,
            20 to 10,
            30 to 20,
            40 to 25,
            50 to 30,
            60 to 35,
            70 to 45,
            80 to 50,
            90 to 55,
            100 to 60,
            110 to 70,
            120 to 75,
            130 to 80,
            140 to 85,
            150 to 95,
            160 to 100,
        )

    /**
     * Several mph steps collapse to one km/h step, so a round trip can change the value. For
     * example, 40 mph gives 60 km/h, and 60 km/h gives back 35 mph.
     */
    val unidenMphToKmph
        get() = mapOf(
            5 to 10,
            10 to 20,
            15 to 20,
            20 to 30,
            25 to 40,
            30 to 50,
            35 to 60,
            40 to 60,
            45 to 70,
            50 to 80,
            55 to 90,
            60 to 100,
            65 to 100,
            70 to 110,
            75 to 120,
            80 to 130,
            85 to 140,
            90 to 140,
            95 to 150,
            100 to 160,
        )

    /**
     * Called with the units before and after a change; implementers convert their stored value
     * using the tables above.
     */
    fun onUnitsChanged(oldUnits: SVSpeedUnits.Value, newUnits: SVSpeedUnits.Value)
}
