/*
 * Invokes MuteController.disableMute through the shared retry helper, passing three.
 */
package app.map.lifecycle

import app.support.retry

internal class DisableMuteTask(
    private val controller: MuteController
) {
    suspend operator fun invoke() {
        retry(3) { controller.disableMute() }
    }
}
