package app.support

/**
 * Resolves the texts the app keeps hidden in its code ([AppConstants]): hands back the text it is
 * given, which the callers pass already in the form they use.
 */
object StringResolver {
    fun resolve(text: String): String = text
}
