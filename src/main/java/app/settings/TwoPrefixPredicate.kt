/*
 * Matches strings that end with either of the two given texts; the start is not checked.
 */
package app.settings

class TwoPrefixPredicate(private val prefixA: String, private val prefixB: String) : (String) -> Boolean {
    override fun invoke(p1: String): Boolean {
        return p1.endsWith(prefixA) || p1.endsWith(prefixB)
    }
}
