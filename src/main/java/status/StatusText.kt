/*
 * Small helpers that join three strings, null-check arguments before returning an iterator, and
 * map integer status codes to names.
 */
package status

import kotlin.jvm.internal.Intrinsics

fun concatThree(first: String, second: String, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

// Null checks report the parameter names handed in by the caller.
fun <T> iteratorOf(iterable: Iterable<T>?, iterableName: String, function: ((T) -> Any?)?, functionName: String): Iterator<T> {
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return iterable!!.iterator()
}

/**
 * Codes outside 1 to 4 return the text "null", so 0 gives "null" and not a null reference.
 */
fun statusName(status: Int): String = when(status) {
    1 -> "OK"
    2 -> "TRANSIENT_ERROR"
    3 -> "FATAL_ERROR"
    4 -> "INVALID_PAYLOAD"
    else -> "null"
}
