/*
 * Enumerates the two mute states, MUTED_VOLUME and ZERO, with no other data.
 */
package app.ble

enum class MuteState {
    MUTED_VOLUME, ZERO
}
