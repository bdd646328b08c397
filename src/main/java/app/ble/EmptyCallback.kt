/*
 * Shared no-argument callback whose invoke does nothing and returns Unit.
 */
package app.ble

object EmptyCallback : Function0<Unit> {
    override fun invoke() = Unit
}
