package compression

import okio.ByteString
import okio.ByteString.Companion.decodeHex

/** The bytes 00 00 00 ff ff. */
@JvmField
val marker: ByteString = "000000ffff".decodeHex()
