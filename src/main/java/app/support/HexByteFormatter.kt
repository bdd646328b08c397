/*
 * Formats a number's low byte as two lowercase hex digits, e.g. 300 truncates to 44 and prints 2c,
 * and -1 prints ff.
 */
package app.support

object HexByteFormatter : (Number) -> String {
    override fun invoke(it: Number) = "%02x".format(it.toByte())
}
