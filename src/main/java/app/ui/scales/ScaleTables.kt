/*
 * Holds fixed ascending step lists of Double, each filled by an index loop when the object is
 * first initialized. The lists are shared, mutable ArrayLists, so a change made through any caller
 * is seen by every other.
 */
package app.ui.scales

import units.UnitConversions

object ScaleTables {

    /**
     * Sixteen steps: 0.25, then 0.5 to 5.0 by halves (i=1..10), then 6 to 10 by ones.
     */
    @JvmField
    val lowScaleSteps: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..15) {
            add(when (i) {
                0 -> 0.25
                in 1..10 -> i * 0.5
                in 11..15 -> i - 5.0
                else -> 10.0
            })
        }
    }

    /**
     * Fourteen steps: 0.5, then 1 to 10, then 12, 14, 16 (i=13 gives 10 + 3*2).
     */
    @JvmField
    val mediumScaleSteps: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..13) {
            add(when (i) {
                0 -> 0.5
                in 1..10 -> i * 1.0
                in 11..13 -> (10 * 1.0) + (i - 10) * 2.0
                else -> 16.0
            })
        }
    }

    /**
     * Twenty-one steps: 100 to 1000 feet through feetToMiles, then 0.2 to 0.5 by 0.05, then 0.75,
     * 1.0, 1.5 and 2.0.
     */
    @JvmField
    val highScaleSteps: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..20) {
            add(when (i) {
                in 0..9 -> UnitConversions.feetToMiles(i * 100.0 + 100.0)
                in 10..16 -> 0.2 + (0.05 * (i - 10))
                17 -> 0.75
                18 -> 1.0
                19 -> 1.5
                else -> 2.0
            })
        }
    }

    /**
     * 0.05 to 0.5 by 0.05, then 0.6 to 1.0 by 0.1, then 1.25 to 2.0 by 0.25, then 2.5 and 3.0.
     */
    @JvmField
    val extraScaleSteps: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..20) {
            add(when (i) {
                in 0..9 -> 0.05 + (i * 0.05)
                in 10..14 -> 0.6 + (0.1 * (i - 10))
                in 15..18 -> 1.25 + (0.25 * (i - 15))
                19 -> 2.5
                else -> 3.0
            })
        }
    }

    /**
     * 10 to 300 by tens; fiftyStepScales repeats this series and continues it to 500.
     */
    @JvmField
    val tenStepScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..29) {
            add(10.0 * (i + 1))
        }
    }

    @JvmField
    val fiftyStepScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..49) {
            add(10.0 * (i + 1))
        }
    }

    /**
     * 5 to 20 by ones; the wide variant runs to 30.
     */
    @JvmField
    val offsetScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..15) {
            add(5.0 + i)
        }
    }

    @JvmField
    val wideOffsetScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..25) {
            add(5.0 + i)
        }
    }

    /**
     * 25 to 100 by fives; the seven variant runs from 35 to 150.
     */
    @JvmField
    val fiveMultipleScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..15) {
            add(5.0 * (i + 5))
        }
    }

    @JvmField
    val sevenMultipleScales: ArrayList<Double> = arrayListOf<Double>().apply {
        for (i in 0..23) {
            add(5.0 * (i + 7))
        }
    }
}
