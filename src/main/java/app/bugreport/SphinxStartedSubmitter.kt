/*
 * Submits a new SphinxCommandStartedEvent each time this object is invoked as a function.
 */
package app.bugreport

import com.privobex.app.events.types.voice.SphinxCommandStartedEvent

/**
 * Submits [SphinxCommandStartedEvent].
 */
object SphinxStartedSubmitter : () -> Unit {
    override fun invoke() {
        SphinxCommandStartedEvent().submit()
    }
}
