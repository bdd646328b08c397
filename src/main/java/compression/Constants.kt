package compression

import eb.i_2

/** The bytes 00 00 00 ff ff. */
@JvmField
val marker: i_2 = i_2.a_2.a("000000ffff")
