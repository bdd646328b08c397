/*
 * Three vehicle kinds, with UNKNOWN for anything that is neither an airplane nor a helicopter.
 */
package app.alerts2

enum class VehicleType {
    AIRPLANE,
    HELICOPTER,
    UNKNOWN
}
