package app.bugreport

/**
 * Formats a byte as a two-digit, zero-padded hex number.
 */
object HexByteFormatter : (Byte) -> String {
    /**
     * The value is zero-padded to two digits; for example, 10 becomes "0a".
     */
    override fun invoke(byteValue: Byte): String =
        "%02x".format(byteValue)
}
