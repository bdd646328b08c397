/*
 * Sun altitude for computeSunTime: a fixed official value, or a custom one.
 */
package sun.times

sealed class Twilight {

    object Official : Twilight()

    data class Custom(val value: Double = -0.83) : Twilight()
}
