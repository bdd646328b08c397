/*
 * Shared one-string callback that ignores the message it is given.
 */
package app.ble

object IgnoreFailure : Function1<String, Unit> {
    override fun invoke(it: String) = Unit
}
