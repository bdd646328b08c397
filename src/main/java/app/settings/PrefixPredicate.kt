/*
 * Matches strings that end with the given text, such as "volume!2" for "!2"; the start is not
 * checked.
 */
package app.settings

class PrefixPredicate(private val prefix: String) : (String) -> Boolean {
    override fun invoke(p1: String): Boolean {
        return p1.endsWith(prefix)
    }
}
