package app.serialization

import kotlinx.serialization.KSerializer
import serializers.NullableSerializer
import serializers.StringSerializer

@Suppress("UNCHECKED_CAST")
fun <T : Any> KSerializer<T>.asNullable(): KSerializer<T?> = when {
    // A serializer that is already nullable is reused as is, so it is never wrapped twice.
    descriptor.isNullable -> this as KSerializer<T?>
    else -> NullableSerializer(this)
}

public fun String.Companion.initStringSerializer() {
    // Referencing the object only forces its initialization.
    StringSerializer
}
