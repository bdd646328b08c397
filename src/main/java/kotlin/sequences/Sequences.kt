// Named apart from the standard library's own facade class, which it would otherwise replace.
@file:JvmName("SequenceShimsKt")

package kotlin.sequences

fun <T : Any> a(
    nextFunction: () -> T?
): Sequence<T> = generateSequence(nextFunction)

fun <T> Sequence<T>.b(
    separator: String = ", ",
    prefix: String = "",
    transform: ((T) -> String)? = null
): String {
  // A limit of -1 disables truncation, so nothing is ever cut short.
  return this.joinToString(separator, prefix, "", -1, "", transform)
}
