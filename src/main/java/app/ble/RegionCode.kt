/*
 * Enumerates the two region codes, USA and EURO, with no other data.
 */
package app.ble

enum class RegionCode {
    USA, EURO
}
