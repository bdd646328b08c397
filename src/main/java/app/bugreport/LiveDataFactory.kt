package app.bugreport

import androidx.lifecycle.q_2

/**
 * Creates a [q_2] with a null initial value.
 */
object LiveDataFactory : () -> q_2<Any?> {
    /**
     * Passes null explicitly as the initial value instead of using the no-argument constructor.
     */
    override fun invoke() = q_2<Any?>(null)
}
