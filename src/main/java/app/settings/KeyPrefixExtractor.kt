/*
 * Strips a profile suffix, so "volume!3" becomes "volume"; a key without '!' comes back unchanged.
 */
package app.settings

object KeyPrefixExtractor : (String) -> String {
    override fun invoke(p1: String): String {
        return p1.substringBefore('!')
    }
}
