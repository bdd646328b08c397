/*
 * Selects a sunrise (Morning) or sunset (Evening) calculation in computeSunTime.
 */
package sun.times

enum class TimeOfDay {
    Morning,
    Evening,
}
