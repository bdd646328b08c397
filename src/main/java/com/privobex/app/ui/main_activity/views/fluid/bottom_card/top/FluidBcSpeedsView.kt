/*
 * Shows the current speed, and a speed limit next to it when one can be shown. The readout is
 * rebuilt on worker-status and driver-info events, and on changes to the limit-display and unit
 * settings. Each refresh runs updateSpeedDisplay on the UI thread. That method reads the current
 * driver info, hides the limit box or shows it and re-aligns the speed text, and then formats the
 * speed in US or metric units. When there is no driver info, the readout shows "--".
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.top

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.MeasurementUnits
import app.altelio.DriverInfoProvider
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType.HIGH
import app.dedup.QueueType.MEDIUM
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import app.settings.SettingsStore
import units.UnitConversions
import kotlin.math.roundToInt

/**
 * FluidBcSpeedsView implements a component that displays
 * the current speed and current speed limit.
 */
class FluidBcSpeedsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs), ActivityLifecycleScreen {

    /**
     * These getters look up the child on every access. The !! throws if the inflated layout has no
     * view with this id.
     */
    private val uiSpeedText: AppCompatTextView get() = findViewById(R.id.textSpeed)!!

    private val uiPslText: AppCompatTextView get() = findViewById(R.id.textPsl)!!

    private val uiPslBox: ViewGroup get() = findViewById(R.id.layoutPsl)!!

    /** Receiver for incoming events **/
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        // Both event classes use the HIGH queue, and the two settings use MEDIUM.
        override fun getSlots(): List<ReceiverSlot> = mutableListOf<ReceiverSlot>().apply {
            add(
                ClassReceiverSlot(
                    WorkerServiceStatusChangeEvent::class,
                    HIGH
                )
            )
            add(
                ClassReceiverSlot(
                    DriverInfoChangeEvent::class,
                    HIGH
                )
            )
            addAll(
                listOf(
                    AppSettings.display.showPsl,
                    AppSettings.general.units
                ).map { SettingsReceiverSlot(it, MEDIUM) }
            )
        }

        // Every event kind triggers the same full recompute, so there is no partial update path.
        override fun handle(event: Event) = when (event) {
            is WorkerServiceStatusChangeEvent -> refreshSpeeds()
            is DriverInfoChangeEvent -> refreshSpeeds()
            is SettingsChangeEvent -> refreshSpeeds()
            else -> logUnprocessed(event)
        }
    }

    init {
        // Inflates the layout into this view so the id lookups above can find their children.
        inflate(context, R.layout.view_bottom_card_speeds__fluid, this)
    }

    // region ActivityLifecycleEvents

    override val activity: MainActivity get() = context as MainActivity

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override fun onScreenStart() {
        startListening()
        refreshSpeeds()
    }

    override fun onScreenStop() {
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    // endregion

    override fun onTouchEvent(event: MotionEvent?) = false

    /** Subscribe to relevant incoming events */
    fun startListening() = eventReceiver.subscribe()

    /** Update the value of the speed display */
    fun refreshSpeeds() = activity.runOnUiThread { updateSpeedDisplay(this) }

    companion object {
        /** Update the current speed readout  */
        fun updateSpeedDisplay(view: FluidBcSpeedsView) {
            // This may be null. In that case both the limit and the speed are treated as missing.
            val info = DriverInfoProvider.current()
            val alteLioData = SettingsStore.getInstance()

            val psl = info?.getMaxSpeedNative(alteLioData)

            // the PSL is shown only when enabled, the worker service is running and a limit value is present
            val showPsl = AppSettings.display.showPsl.value && WorkerService.isRunning() && psl != null && psl != 0 && psl != 255
            // Holds the limit to show, or null when it is hidden.
            val pslFormatted = if (!showPsl) null else psl

            // rearrange the layout depending on whether a speed limit is shown
            if (pslFormatted == null) {
                view.uiPslBox.visibility = View.GONE
                // With no limit box, the speed is centered in the whole row.
                view.uiSpeedText.gravity = Gravity.CENTER
            } else {
                view.uiPslBox.visibility = View.VISIBLE
                view.uiPslText.text = pslFormatted.toString()
                // With the limit box shown, the speed is aligned to the end so it sits next to the
                // box.
                view.uiSpeedText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            // set speed text
            view.uiSpeedText.text = info?.let {
                // If the conversion gives 22.4, roundToInt shows 22. A result of 22.5 shows 23.
                when (AppSettings.general.units.value) {
                    MeasurementUnits.US -> {
                        UnitConversions.mpsToMph(it.speedMps).roundToInt()
                    }
                    MeasurementUnits.METRIC -> {
                        UnitConversions.mpsToKmh(it.speedMps).roundToInt()
                    }
                }.toString()
            } ?: "--"
        }
    }
}
