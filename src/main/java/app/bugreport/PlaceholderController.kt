/*
 * Lifecycle component whose start and stop hooks do nothing; level defaults to 4.
 */
package app.bugreport

import runtime.LifecycleAware

class PlaceholderController() : LifecycleAware {
    var level = 4

    override fun onStart() {

    }

    override fun onStop() {

    }


}
