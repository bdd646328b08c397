/*
 * Helpers for kotlinx.serialization: they give a nullable form of a serializer and fetch the
 * String serializer.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST")
fun <T : Any> KSerializer<T>.asNullable(): KSerializer<T?> = when {
    // A serializer that is already nullable is returned as it is, so it is not wrapped a second
    // time.
    descriptor.isNullable -> this as KSerializer<T?>
    else -> this.nullable
}

public fun String.Companion.initStringSerializer() {
    String.serializer()
}
