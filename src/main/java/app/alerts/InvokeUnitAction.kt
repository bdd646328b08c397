/*
 * A function object that forwards each invoke to the wrapped action.
 */
package app.alerts

class InvokeUnitAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
