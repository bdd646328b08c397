/*
 * Turns screen-flash requests into flashes on the activity's ScreenFlasherView and reacts to
 * worker-service status changes. For each request, the speed setting picks an animation step and a
 * flash interval. These, with the resolved color and count, form a view request posted to the
 * view's handler. When the worker service reports it is not running, an action runs on the UI
 * thread.
 */
package app.handlers

import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dispatch.ActionRunnable
import app.lifecycle.BaseEventHandler
import app.tasks3.DispatchTask
import com.privobex.app.R
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.events.types.ui.ScreenFlasherRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherSpeed
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.getColorValue
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.ScreenFlasherView

class ScreenFlasherEventHandler(val activity: MainActivity) : BaseEventHandler() {

    override fun onEvent(event: Event) {
        when (event) {
            is ScreenFlasherRequestEvent -> {
                event.requests.forEach { request ->
                    val screenFlasherView =
                        activity.findViewById<ScreenFlasherView>(R.id.screenFlasher) ?: return@forEach

                    val color = request.color.getColorValue()

                    // Exhaustive over the three speed values with no else, so a new speed value
                    // must be added here and in flashSpeed.
                    val animateSpeed = when (request.speed) {
                        SVScreenFlasherSpeed.Value.FASTEST -> .05
                        SVScreenFlasherSpeed.Value.FAST -> 0.075
                        SVScreenFlasherSpeed.Value.NORMAL -> .1
                    }
                    // FASTEST uses 0.05 for both values; FAST and NORMAL use a longer flash value
                    // than animate value (0.1 vs 0.075, 0.2 vs 0.1).
                    val flashSpeed = when (request.speed) {
                        SVScreenFlasherSpeed.Value.FASTEST -> .05
                        SVScreenFlasherSpeed.Value.FAST -> 0.1
                        SVScreenFlasherSpeed.Value.NORMAL -> .2
                    }
                    val flashCount = request.count

                    val flashRequest = ScreenFlasherView.Request(color, animateSpeed, flashSpeed, flashCount)
                    // Run the flash on the view's own handler
                    screenFlasherView.hdlr.post(DispatchTask(2, screenFlasherView, flashRequest))
                }
            }

            is WorkerServiceStatusChangeEvent -> {
                // Only the stopped case is handled; a change to running does nothing here.
                if (!WorkerService.isRunning())
                    activity.runOnUiThread(ActionRunnable(this, 4))
            }

            else -> logUnprocessed(event)
        }
    }

    override fun getSlots(): List<ReceiverSlot> = listOf(
        ClassReceiverSlot(ScreenFlasherRequestEvent::class, QueueType.MEDIUM),
        ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.MEDIUM)
    )

    companion object {
        const val DEFAULT_ID = 0
    }
}
