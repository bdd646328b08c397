/*
 * Formats a number's low byte as two lowercase hex digits, so 255 gives ff.
 */
package app.alerts

val Number.hex2
    get() = "%02x".format(this.toByte())
