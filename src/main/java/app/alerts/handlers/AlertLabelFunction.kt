package app.alerts.handlers

import android.widget.Toast
import app.accessibility.AppAccess

/**
 * Posted to the main looper when the external app is launched without the accessibility service
 * running: tells the user the launch needs it.
 */
class AlertLabelFunction : Runnable {
    override fun run() {
        Toast.makeText(AppAccess.appContext, "Enable the accessibility service to launch the external app", Toast.LENGTH_LONG).show()
    }
}
