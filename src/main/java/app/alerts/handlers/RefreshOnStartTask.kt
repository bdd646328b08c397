/*
 * Service lifecycle hook whose work depends only on kind and happens entirely in start, since
 * destroy does nothing.
 */
package app.alerts.handlers

import r4.R4Manager
import quamemex.QuamemexManager
import app.ds1.Ds1Connection
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource

/**
 * kind 0 starts a camera download. Any other kind refreshes Ds1, R4 and Quamemex when the
 * service starts.
 */
class RefreshOnStartTask(val kind: Int) : ServiceLifecycle {
    override fun destroy() {}
    override fun start() {
        when (kind) {
            0 -> {
                // as? gives null for any camera source that is not a URL, which skips the
                // download.
                val socam = AppSettings.cameras.source.value as? SGCamerasSource.Value.URL
                if (socam != null && socam.refreshOnStart) {
                    // Runs on a new thread because kind 0 blocks in its retry loop with
                    // minute-long sleeps.
                    Thread(DispatchRunnable(socam, 0)).start()
                }
            }
            else -> {
                Ds1Connection.instance.refreshOnServiceStart()
                R4Manager.refreshOnServiceStart()
                QuamemexManager.refreshOnServiceStart()
            }
        }
    }
}
