/*
 * Supplies the scale step list for an alert, chosen by the ordinal of the record's alert type and,
 * for one ordinal, by the owning alert's band. Each invoke builds a new list of nine ascending
 * steps starting at 0.
 */
package app.alerts3

import app.map.lifecycle.FsBackedRecord

class ScaleStepsLambda(private val scale: FsBackedRecord, private val owner: R8Alert) : () -> List<Int> {
    override fun invoke(): List<Int> {
        // Scale steps are picked by the position of the record's alert type
        return when (scale.fs.alertType.ordinal) {
            // The match is on ordinal, so reordering or inserting alertType constants changes
            // which list each type gets. Ordinals above 8 throw NoWhenBranchMatchedException.
            0,
            2 -> listOf(
                 0,  56,  70,  83,  98, 110, 122, 135, 205
            )
            1 -> listOf(
                 0,  56,  70,  83,  98, 110, 122, 135, 196
            )
            // Ordinal 3 has no steps, and invoke throws IllegalStateException through error.
            3 -> error(NeverAccessedC)
            // For this ordinal, Ka band takes the list ending in 205, and every other band takes
            // the one ending in 196.
            4 -> when (owner.band) {
                LockoutAlert.Band.KA -> listOf(
                     0,  56,  70,  83,  98, 110, 122, 135, 205
                )
                else     -> listOf(
                     0,  56,  70,  83,  98, 110, 122, 135, 196
                )
            }
            5,
            6 -> listOf(
                 0,  20,  26,  35,  43,  52,  59,  65, 196
            )
            7 -> listOf(
                 0,  32,  46,  62,  78,  92,  97, 103, 196
            )
            8 -> listOf(
                 0,  30,  47,  59,  68,  86,  91, 104, 196
            )
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
