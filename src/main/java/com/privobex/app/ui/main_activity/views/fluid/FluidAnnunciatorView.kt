/*
 * A card that shows status annunciators and redraws them whenever a worker-service, GPS,
 * aircraft-fetcher, crowdsourced-fetcher, Bluetooth or event-bus-duration event arrives. At
 * construction it reads a layout mode from its XML attributes and inflates either the fluid or the
 * picture-in-picture layout into itself. Events reach it only between onScreenStart, which
 * subscribes and forces a first refresh, and onScreenStop or release, which unsubscribe. Every
 * handled event goes through updateState, which posts a ViewRefreshTask to the activity's UI
 * thread.
 */
package com.privobex.app.ui.main_activity.views.fluid

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.privobex.app.R
import app.actions.ViewRefreshTask
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import com.privobex.app.events.types.EventBusProcessingDurationExceedingEvent
import com.privobex.app.events.types.aircraft.AircraftFetcherStatusChangeEvent
import com.privobex.app.events.types.crowdsourced.CrowdsourcedFetcherStatusChangeEvent
import com.privobex.app.events.types.location.GpsStatusChangeEvent
import com.privobex.app.events.types.state.BluetoothVisChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import app.handlers.MainActivityLayoutController.LayoutMode
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.service.statuses.FetcherStatusVis
import app.support.layout
import com.privobex.app.ui.main_activity.MainActivity
import units.UnitConversions

@Suppress("NOTHING_TO_INLINE")
class FluidAnnunciatorView
    @JvmOverloads constructor(
        context: Context,
        val attributes: AttributeSet? = null,
    )
    : CardView(context, attributes)
    , ActivityLifecycleScreen
{
    companion object {
        /**
         * Returns true only for RED or YELLOW; null and every other color give false.
         */
        @JvmStatic
        inline fun isAlertColor(
            color: FetcherStatusVis.Color?
        ): Boolean {
            return color == FetcherStatusVis.Color.RED || color == FetcherStatusVis.Color.YELLOW
        }
    }

    // Resolved on first access, which is the init block, so the mode is fixed for the life of the
    // view.
    val hwrLayout: LayoutMode by lazy { attributes.layout }

    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun getSlots(
        ): List<ClassReceiverSlot> {
            // Worker-service changes use the REALTIME queue, and the other five slots share
            // MEDIUM.
            val queueType: QueueType = QueueType.MEDIUM
            return listOf(
                ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.REALTIME),
                ClassReceiverSlot(GpsStatusChangeEvent::class, queueType),
                ClassReceiverSlot(AircraftFetcherStatusChangeEvent::class, queueType),
                ClassReceiverSlot(CrowdsourcedFetcherStatusChangeEvent::class, queueType),
                ClassReceiverSlot(BluetoothVisChangeEvent::class, queueType),
                ClassReceiverSlot(EventBusProcessingDurationExceedingEvent::class, queueType),
            )
        }

        override fun handle(
            event: Event
        ) {
            // All six subscribed types trigger the same full refresh, and anything else is only
            // logged.
            when (event) {
                is WorkerServiceStatusChangeEvent -> updateState()
                is GpsStatusChangeEvent -> updateState()
                is AircraftFetcherStatusChangeEvent -> updateState()
                is CrowdsourcedFetcherStatusChangeEvent -> updateState()
                is BluetoothVisChangeEvent -> updateState()
                is EventBusProcessingDurationExceedingEvent -> updateState()
                else -> BaseSubscriber.logUnprocessed(event)
            }
        }
    }



    override val activity: MainActivity get() {
        // The cast throws ClassCastException if the view is inflated with any context that is not
        // a MainActivity.
        return context as MainActivity
    }



    override fun onAttachedToWindow(
    ) {
        super.onAttachedToWindow()
        this.registerIfActivityContext()
    }

    override fun onDetachedFromWindow(
    ) {
        super.onDetachedFromWindow()
        this.dispose()
    }

    override fun onScreenStart(
    ) {
        // The refresh right after subscribing shows the current state without waiting for the next
        // event.
        this.registerEvents()
        this.updateState()
    }

    override fun onScreenStop(
    ) {
        this.release()
    }

    override fun release(
    ) {
        this.eventReceiver.unsubscribe()
    }



    fun registerEvents(
    ) {
        this.eventReceiver.subscribe()
    }

    fun updateState(
    ) {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so handlers may call this from any thread.
        this.activity.runOnUiThread(ViewRefreshTask(this, 7))
    }



    init {
        // The when covers both modes, FLUID and PIP, so it needs no else branch.
        val layoutResId: Int = when (this.hwrLayout) {
            LayoutMode.FLUID -> {
                R.layout.view_annunciator__fluid
            }
            LayoutMode.PIP -> {
                R.layout.view_annunciator__pip
            }
        }

        // Passing this as root attaches the inflated children directly to the card.
        inflate(context, layoutResId, this)




        this.cardElevation = UnitConversions.dpToPx(16f)
    }
}
