package app.bugreport

import androidx.appcompat.widget.q1_2

/**
 * Formats a byte as a two-digit, zero-padded hex number.
 */
object HexByteFormatter : (Byte) -> String {
    /**
     * The value is zero-padded to two digits; for example, 10 becomes "0a".
     */
    override fun invoke(byteValue: Byte): String =
        q1_2.c(arrayOf<Any>(byteValue), 1, "%02x", "format(this, *args)")
}
