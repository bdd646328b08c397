/*
 * Runs one deferred action on a target cast to the type its kind needs. The actions are:
 * disconnecting a Bluetooth GATT link, syncing a popup's visibility, driving a coroutine thread's
 * idle loop until it stops, refreshing several views, stepping an expand state, clearing an
 * overlay's tile cache, or finishing an activity for any other kind. Only kind 2 runs for long; it
 * loops, reporting failures, until the scope stops or is cancelled.
 */
package app.radar.connection

import android.app.Activity
import android.bluetooth.BluetoothGatt
import app.bugreport.ExpandStateController
import app.lifecycle.scope.CoroutineThreadScope
import app.listeners.PopupHolder
import app.support.AppUtils
import app.weather.overlay.HeatmapOverlays
import com.privobex.app.PrivoBexApplication
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.top.FluidBcSpeedsView
import com.privobex.app.ui.v1_activity.display.V1DisplayView
import kotlinx.coroutines.runBlocking
import org.acra.ACRA
import java.util.concurrent.CancellationException

/**
 * Runnable for one-shot tasks.
 *
 * kind: 0=disconnect the BluetoothGatt
 *       1=PopupHolder popup state sync
 *       2=CoroutineThreadScope loop until stopped
 *       3=FluidBcSpeedsView update
 *       4=ExpandStateController expand state toggle
 *       5=HeatmapOverlays overlay refresh
 *       6=V1DisplayView update
 *       else=finish the activity
 */
internal class MultiActionTask(
    private val target: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as BluetoothGatt).disconnect()
            }
            1 -> {
                val holder = target as PopupHolder
                // The popup's showing state is read once and used both for the callback and for
                // the stored flag, so the two agree.
                val visible = holder.autoCompleteView.isPopupShowing
                holder.onPopupVisibilityChanged(visible)
                holder.popupShowing = visible
            }
            2 -> {
                val scope = target as CoroutineThreadScope
                try {
                    val reportedErrors = mutableSetOf<String>()
                    while (true) {
                        try {
                            while (!scope.stopped) {
                                // Each pass blocks this thread until threadIdleLoop returns, then
                                // rechecks stopped.
                                runBlocking { with(scope) { threadIdleLoop() } }
                            }
                            // Leaving the inner loop means stopped is true. The throw goes through
                            // the Throwable handler, which logs it and rethrows it to the outer
                            // catch, ending the task.
                            throw CoroutineThreadScope.ThreadStoppedException()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            AppUtils.logErrorWithCause("flow", "Exception in infinite loop", e)
                            if (e is CoroutineThreadScope.ThreadStoppedException ||
                                e is CancellationException
                            ) {
                                throw e
                            }
                            // Errors are deduplicated by message, or by toString when the message
                            // is null, so distinct exceptions sharing a message count once. After
                            // any other failure the outer loop restarts the idle loop.
                            val name = e.message ?: e.toString()
                            // Report each distinct error once, at most 10 of them
                            if (reportedErrors.size < 10 &&
                                name !in reportedErrors
                            ) {
                                PrivoBexApplication.crashReporter.logException(e)
                                reportedErrors.add(name)
                            }
                        }
                    }
                } catch (threadStoppedException: CoroutineThreadScope.ThreadStoppedException) {
                    // Thread stopped. No further processing.
                    return
                } catch (cancellationException: CancellationException) {
                    // Coroutine canceled. No further processing.
                    return
                }
            }
            3 -> {
                FluidBcSpeedsView.updateSpeedDisplay(target as FluidBcSpeedsView)
            }
            4 -> {
                val controller = target as ExpandStateController
                val state = controller.state
                state.setValue(
                    when (controller.publicState.value as ExpandStateController.ExpandState?) {
                        null -> ExpandStateController.ExpandState.COLLAPSED
                        ExpandStateController.ExpandState.COLLAPSED
                        -> ExpandStateController.ExpandState.EXPANDING
                        ExpandStateController.ExpandState.EXPANDED,
                        ExpandStateController.ExpandState.EXPANDING
                        -> ExpandStateController.ExpandState.COLLAPSING
                        ExpandStateController.ExpandState.COLLAPSING
                        -> ExpandStateController.ExpandState.EXPANDING
                    }
                )
            }
            5 -> {
                (target as HeatmapOverlays.Overlay).overlay?.clearTileCache()
            }
            6 -> {
                (target as V1DisplayView).refresh()
            }
            else -> {
                // Any kind outside 0 to 6 lands here.
                val activity = target as Activity
                activity.finish()
                ACRA
            }
        }
    }
}
