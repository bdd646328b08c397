// Named apart from the standard library's own facade class, which it would otherwise replace.
@file:JvmName("StringShimsKt")

package kotlin.text

// Start With

fun String.A(
    prefix: String,
    startIndex: Int
): Boolean {
    // Case-sensitive, and the match is tested at startIndex rather than at 0.
    return startsWith(prefix, startIndex, ignoreCase = false)
}

// Substring After

fun String.B(): String {
  // Text after the first '/', or empty when there is none: "a/b/c" gives "b/c".
  return substringAfter('/', "")
}

fun String.C(
    delimiter: String
): String {
  return substringAfter(delimiter, "")
}

fun String.D(): String {
  // With no '$' the whole string comes back, unlike H, which returns empty.
  return substringAfter('$')
}

fun String.E(
    delimiter: String
): String {
  return substringAfter(delimiter)
}

fun String.F(): String {
  // "a.b.txt" gives "txt"; a string without '.' gives empty.
  return substringAfterLast('.', "")
}

fun String.G(
    delimiter: Char
): String {
  return substringAfterLast(delimiter, missingDelimiterValue = this)
}

// Substring Before

fun String.H(): String {
  // Text before the first '$', or empty when there is none.
  return substringBefore('$', "")
}

fun String.I(
    delimiter: Char
): String {
  return substringBefore(delimiter, missingDelimiterValue = this)
}

fun String.J(
    delimiter: String
): String {
  return substringBefore(delimiter)
}

fun String.K(): String {
  // "a.b.c" gives "a.b"; without '.' the result is empty, whereas L returns the whole string.
  return substringBeforeLast(".", "")
}

fun String.L(): String {
  return substringBeforeLast(".")
}

// Take

fun String.M(): String {
  // Strings shorter than 23 characters come back unchanged.
  return take(23)
}

// Trim

fun String.N(): String {
  // Removes leading whitespace plus the '|' margin from lines that have it, and drops a blank
  // first and last line.
  return trimMargin()
}


// Append

fun StringBuilder.a(vararg args: String) {
    args.forEach { append(it) }
}

// Contains

fun String.b(
    other: String
): Boolean {
  // Case-insensitive, unlike d.
  return contains(other, ignoreCase = true)
}

fun CharSequence.c(
    char: Char
): Boolean {
  return contains(char, ignoreCase = false)
}

fun CharSequence.d(
    other: CharSequence
): Boolean {
  return contains(other, ignoreCase = false)
}

// Drop

fun String.e(): String {
  return drop(n = 1)
}

// Ends With

fun CharSequence.f(
    suffix: Char
): Boolean {
  return endsWith(suffix, ignoreCase = false)
}

fun String.g(
    suffix: String
): Boolean {
  return endsWith(suffix, ignoreCase = false)
}

// Equals

fun String?.h(
    other: String?
): Boolean {
  // Both null counts as equal; null against a non-null string does not.
  return equals(other, ignoreCase = true)
}

// Index Of

fun CharSequence.i(
    char: Char,
    startIndex: Int = 0
): Int {
  return indexOf(char, startIndex, ignoreCase = false)
}

fun String.j(
    string: String
): Int {
  return indexOf(string, ignoreCase = false)
}

// Last Index Of

fun CharSequence.k(
    other: String
): Int {
  return lastIndexOf(other, ignoreCase = false)
}

fun String.l(
    char: Char,
    startIndex: Int = lastIndex
): Int {
  return lastIndexOf(char, startIndex, ignoreCase = false)
}

// Pad Start

fun String.m(
    length: Int
): String {
  // "7".m(3) gives "007"; strings already that long are returned as they are.
  return padStart(length, padChar = '0')
}

// Region Matches

fun String.n(
    thisOffset: Int,
    length: Int
): Boolean {
  // Compares length characters from thisOffset against the start of "Infinity", ignoring case:
  // "-inf".n(1, 3) is true, and a region running past either string gives false.
  return regionMatches(
      thisOffset = thisOffset,
      other = "Infinity",
      otherOffset = 0,
      length = length,
      ignoreCase = true
  )
}

// Remove Suffix

fun String.o(
    suffix: String
): String {
  return removeSuffix(suffix)
}

// Remove Surrounding

fun String.p(): String {
  // Removes quote marks only when they are at both ends; a single leading quote is kept.
  return removeSurrounding(delimiter = "\"")
}

// Repeat

fun String.q(
    n: Int
): String {
  return repeat(n)
}

// Replace

fun String.r(
    oldValue: Char,
    newValue: Char
): String {
  return replace(oldValue, newValue, ignoreCase = false)
}

fun String.s(
    oldValue: String,
    newValue: String
): String {
  return replace(oldValue, newValue, ignoreCase = false)
}

// Single

fun String.t(): Char {
  // Throws unless the string has exactly one character.
  return single()
}

// Split

fun CharSequence.u(
    delimiters: CharArray,
    limit: Int = 0
): List<String> {
  // A limit of 0 means no limit on the number of parts.
  return split(*delimiters, ignoreCase = false, limit = limit)
}

fun CharSequence.v(
    delimiters: Array<String>,
    limit: Int = 0
): List<String> {
  return split(*delimiters, ignoreCase = false, limit = limit)
}

// Starts With

fun String.w(
    prefix: String
): Boolean {
  // Case-insensitive; z is the case-sensitive form.
  return startsWith(prefix, ignoreCase = true)
}

fun String.x(
    prefix: String,
    startIndex: Int
): Boolean {
  return startsWith(prefix, startIndex, ignoreCase = true)
}

fun CharSequence.y(
    prefix: Char
): Boolean {
  return startsWith(prefix, ignoreCase = false)
}

fun String.z(
    prefix: String
): Boolean {
    return startsWith(prefix, ignoreCase = false)
}
