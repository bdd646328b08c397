/*
 * Submits a request to run the RECOGNIZER stage of Sphinx setup when invoked.
 */
package app.handlers

import com.privobex.app.events.types.voice.SphinxSetupStageRequestEvent

object SphinxRecognizerSetupAction : () -> Unit {
    override fun invoke() {
        SphinxSetupStageRequestEvent(SphinxSetupStageRequestEvent.Stage.RECOGNIZER).submit()
    }
}
