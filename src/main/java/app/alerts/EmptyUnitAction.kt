/*
 * A shared no-op function object that takes nothing and returns Unit.
 */
package app.alerts

object EmptyUnitAction : () -> Unit {
    override fun invoke() {}
}
