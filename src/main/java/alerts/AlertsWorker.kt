package alerts

import app.alerts.InstalledAppList

/**
 * Loads the list of installed apps once, on a background thread at start: the external-app
 * setting waits for InstalledAppList.lastAppList before it can offer its choices.
 */
class AlertsWorker : Runnable {
    override fun run() {
        InstalledAppList.loadInstalledApps()
    }
}
