/*
 * Runs one of nine jobs chosen by kind and casts target to the type that job expects, so a kind
 * paired with the wrong target throws ClassCastException. Kind 0 retries a camera data download
 * from the URL source until it succeeds. Kinds 1 to 8 notify map overlay listeners, attach an
 * overlay, or set the text, colour, visibility or scroll position of a view. Every kind other than
 * 0 to 7 is treated as the settings table refresh.
 */
package app.alerts.handlers

import android.view.View

import com.privobex.app.PrivoBexApplication
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.support.excam.ExCamLinkHeader
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsListScrollView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcMapOverlayButtonView
import com.privobex.app.ui.main_activity.views.fluid.widgets.service_status.FluidWidgetServiceStatusView
import com.privobex.app.ui.v1_activity.alerts.V1AlertsView
import com.privobex.app.ui.v1_activity.settings.V1SettingsTableView

import java.util.concurrent.CancellationException

import kotlin.time.Duration.Companion.minutes

import app.map.alerts.MapOverlayManager
import app.handlers.MapOverlayController
import app.quamemex.ui.QuamemexStatusView
import app.cameras.CameraDataDownloader
import app.map.lifecycle.RadarDetectorManager
import app.support.AppUtils
import app.support.ThemeAttrs

class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val url = target as SGCamerasSource.Value.URL
                // One minute between attempts.
                val retryDelay = 1.minutes
                // Distinct failure messages already reported, capped at 10
                val reported = LinkedHashSet<String>()
                // The finally block also runs on success and on cancellation, so every exit from
                // this loop comes after the one-minute sleep.
                while (true) {
                    try {
                        try {
                            CameraDataDownloader(url.address).downloadCameraData()
                            return
                        } catch (e: CancellationException) {
                            // Rethrown rather than logged, so cancellation ends the loop.
                            throw e
                        } catch (e: Throwable) {
                            AppUtils.logErrorWithCause("flow", "Exception in infinite loop", e)
                            // No-internet, server-error and invalid-JSON failures are only logged
                            // and never sent to the crash reporter.
                            if (e !is CameraDataDownloader.NoInternetException && e !is CameraDataDownloader.ServerErrorException && e !is ExCamLinkHeader.InvalidJsonException) {
                                val message = e.message ?: e.toString()
                                // Each distinct message is reported once, and only the first 10
                                // distinct messages are reported. Later failures are still logged.
                                if (reported.size < 10 && !reported.contains(message)) {
                                    reported.add(message)
                                    PrivoBexApplication.crashReporter.logException(e)
                                }
                            }
                        }
                    } finally {
                        Thread.sleep(retryDelay.inWholeMilliseconds)
                    }
                }
            }
            1 -> {
                val manager = target as MapOverlayManager
                // A destroyed manager's listeners are not updated.
                if (!manager.destroyed) {
                    for (listener in manager.listeners.snapshot()) {
                        listener.update()
                    }
                }
            }
            2 -> {
                val view = target as QuamemexStatusView
                val state = view.mgr.state
                if (state is RadarDetectorManager.ConnectionState.FirmwareState) {
                    view.visibility = View.VISIBLE
                    // A firmware code below getDeviceStorageIdx2() counts as outdated: 5 against 7
                    // shows the warning colour, while 7 against 7 does not.
                    if (state.firmwareVersionCode < view.mgr.getDeviceStorageIdx2()) {
                        view.text = "Firmware " + state.firmwareName() + " (outdated)"
                        view.setTextColor(ThemeAttrs.resolveAttrData(view.context, R.attr.colorWarning))
                    } else {
                        view.text = "Firmware " + state.firmwareName()
                        view.setTextColor(ThemeAttrs.resolveAttrData(view.context, R.attr.colorOnSurface))
                    }
                } else {
                    // Any state other than FirmwareState hides the view.
                    view.visibility = View.GONE
                }
            }
            3 -> (target as MapOverlayController).attachOverlay()
            4 -> (target as FluidAlertsListScrollView).smoothScrollTo(0, 0)
            5 -> FluidBcMapOverlayButtonView.setMapOverlay(target as FluidBcMapOverlayButtonView)
            // Visible only while the worker service is running.
            6 -> (target as FluidWidgetServiceStatusView).visibility =
                if (WorkerService.isRunning()) View.VISIBLE else View.GONE
            7 -> V1AlertsView.updateVisibility(target as V1AlertsView)
            else -> (target as V1SettingsTableView).refreshOnUiThread()
        }
    }
}
