/*
 * Image button that is enabled only while WorkerService reports that it is running, and whose
 * content description is the text of the configured report action. Both values are refreshed when
 * the screen starts, and again on worker-status, driver-info and report-action settings events.
 * All view changes run through the activity's UI thread.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.top

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.clicks.RetryOrReportClickListener
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVReportButtonAction
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType.HIGH
import app.dedup.QueueType.MEDIUM
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen

class FluidBcReportButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs), ActivityLifecycleScreen {

    /**
     * Reads the setting on every access, so the description always shows the value at the moment
     * it is read.
     */
    val action: SVReportButtonAction.Value
        get() = AppSettings.general.reportButtonAction.value

    init {
        setOnClickListener(RetryOrReportClickListener(1))
    }

    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {

        // Worker-status events use the HIGH queue. Driver-info events and the report-action
        // setting use MEDIUM.
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(
                ClassReceiverSlot(
                    WorkerServiceStatusChangeEvent::class,
                    HIGH
                ),
                ClassReceiverSlot(
                    DriverInfoChangeEvent::class,
                    MEDIUM
                )
            ) + listOf(
                AppSettings.general.reportButtonAction
            ).map { SettingsReceiverSlot(it, MEDIUM) }
        }

        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent -> updateReportButton()
                is DriverInfoChangeEvent -> updateReportButton()
                is SettingsChangeEvent -> {
                    updateReportButton()
                    activity.runOnUiThread { contentDescription = action.toString() }
                }
                else -> logUnprocessed(event)
            }
        }
    }

    fun startListening() {
        eventReceiver.subscribe()
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override fun onScreenStart() {
        // Subscribing before refreshing means no change is missed between the first read and the
        // subscription.
        startListening()
        refreshAll()
    }

    fun refreshAll() {
        activity.runOnUiThread { contentDescription = action.toString() }
        updateReportButton()
    }

    override val activity: MainActivity get() = context as MainActivity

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

    fun updateReportButton() {
        // WorkerService.isRunning() is read when the posted block runs, not when this method is
        // called.
        activity.runOnUiThread { isEnabled = WorkerService.isRunning() }
    }

    companion object
}
