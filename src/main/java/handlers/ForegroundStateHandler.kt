package handlers

import app.components.ActivityCallbacks
import com.privobex.app.events.types.state.MainActivityStateChangeEvent

/**
 * Tells the listeners of MainActivity's state when the activity comes to the foreground (started)
 * or leaves it (stopped), so they re-read the state then as well as on resume and pause.
 */
class ForegroundStateHandler : ActivityCallbacks {
    override fun onStart() {
        MainActivityStateChangeEvent().submit()
    }

    override fun onStop() {
        MainActivityStateChangeEvent().submit()
    }
}
