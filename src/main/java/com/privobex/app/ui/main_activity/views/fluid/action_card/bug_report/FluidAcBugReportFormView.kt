/*
 * Shows the bug-report action card and keeps its widgets in step with the report state held by the
 * activity's view-model controller. Screen start subscribes a receiver for
 * BugReportStateChangeEvent and draws once. Each later event calls updateUiLocked, which takes the
 * lock and runs updateStateViews on the UI thread. The state is always read fresh from the
 * controller and never from the event, so the event only acts as a trigger.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bugreport.BugReportController
import app.bugreport.BugReportController.ReportState
import app.clicks.ConfirmBugReportClickListener
import app.clicks.FinishOrSettingsClickListener
import app.clicks.RetryOrReportClickListener
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.ActivityLifecycleScreen
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import com.privobex.app.R
import com.privobex.app.events.types.bug_reports.BugReportStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.math.pow
import kotlin.math.roundToInt

class FluidAcBugReportFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    ActivityLifecycleScreen {

    /**
     * Each instance gets its own lock, created from the registry that the companion object shares
     * across all instances. This lock guards updateUiLocked.
     */
    private val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    /**
     * Resolved through activity on every access, so it needs the view's context to be a
     * MainActivity. It follows whichever controller the view model holds at that moment.
     */
    private val br: BugReportController get() = activity.viewModel.bugReportController
    private val state: ReportState get() = br.state

    init {
        inflate(context, R.layout.view_action_card_bug_report_form, this)
        // Width fills the parent. Height comes from the card-height dimension rounded to whole
        // pixels, so 151.5px becomes 152.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.fluid_bug_report_card_height).roundToInt())

        findViewById<AppCompatButton>(R.id.recButtonStopRecording)?.setOnClickListener(
            FinishOrSettingsClickListener(0))
        findViewById<AppCompatButton>(R.id.recButtonSubmit)?.setOnClickListener(ConfirmBugReportClickListener())
        findViewById<AppCompatButton>(R.id.recButtonRetry)?.setOnClickListener(RetryOrReportClickListener(0))
    }

    /**
     * Takes only state-change events from the realtime queue; any other event reaching handle is
     * just logged.
     */
    val eventReceiver = object : BaseSubscriber(this) {

        override fun getSlots(): List<ClassReceiverSlot> =
            listOf(
                ClassReceiverSlot(BugReportStateChangeEvent::class, QueueType.REALTIME)
            )

        override fun handle(event: Event) = when(event) {
            is BugReportStateChangeEvent -> updateUiLocked()
            else -> logUnprocessed(event)
        }
    }

    fun startReceiving() = eventReceiver.subscribe()

    /**
     * On the UI thread, runOnUiThread runs the update at once, inside the lock. From any other
     * thread it only queues the update, so the lock is released before the views change.
     */
    fun updateUiLocked() = lock.withLock {
        activity.runOnUiThread {
            updateStateViews()
        }
    }

    /**
     * FormOpenState shows the wait text and an empty bar. RecordingState shows the mic overlay,
     * the instructions and the stop button. RecordedState shows the confirmation, retry and
     * submit. SubmittingState shows the sending text. IdleState returns before touching anything,
     * so the card keeps whatever it last showed.
     */
    fun updateStateViews() {
        // Copied into a local so every branch sees one snapshot and smart casts to the subtypes
        // work.
        val state = state
        if (state is ReportState.IdleState) return

        findViewById<ProgressBar>(R.id.recProgressBar)?.apply {
            // Other states leave the bar as it was. Recording turns its fraction into a percent:
            // 0.375 gives 37.5, which rounds to 38, and anything outside 0..1 is clamped.
            when(state) {
                is ReportState.FormOpenState -> progress = 0
                is ReportState.RecordingState -> progress = (100 * state.progress).roundToInt().coerceIn(0..100)
                else -> Unit
            }
        }

        findViewById<AppCompatImageView>(R.id.recImageViewMicOverlay)?.apply {
            // An amplitude of 4096 over 8192 gives alpha 0.5, while 16384 gives 2.0 and is clamped
            // to 1. Outside recording the overlay is INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            when(state) {
                is ReportState.RecordingState -> {
                    visibility = View.VISIBLE
                    // Overlay opacity follows the amplitude, scaled by 2^13 and clamped to 0..1
                    alpha = (state.amplitude / (2.0f.pow(13))).toFloat().coerceIn(0.0f .. 1.0f)
                }
                else -> visibility = View.INVISIBLE
            }
        }

        findViewById<AppCompatTextView>(R.id.recTextViewPleaseWait)?.apply {
            visibility = when (state) {
                is ReportState.FormOpenState -> View.VISIBLE
                else -> View.GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.recTextViewSending)?.apply {
            visibility = when (state) {
                is ReportState.SubmittingState -> View.VISIBLE
                else -> View.GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.recTextViewInstructions1)?.apply {
            visibility = when (state) {
                is ReportState.RecordingState -> View.VISIBLE
                else -> View.GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.recTextViewInstructions2)?.apply {
            visibility = when (state) {
                is ReportState.RecordingState -> View.VISIBLE
                else -> View.GONE
            }
        }

        findViewById<AppCompatButton>(R.id.recButtonStopRecording)?.apply {
            visibility = when (state) {
                is ReportState.RecordingState -> View.VISIBLE
                else -> View.GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.recTextViewConfirmation)?.apply {
            visibility = when (state) {
                is ReportState.RecordedState -> View.VISIBLE
                else -> View.GONE
            }
        }
        findViewById<AppCompatButton>(R.id.recButtonRetry)?.apply {
            visibility = when (state) {
                is ReportState.RecordedState -> View.VISIBLE
                else -> View.GONE
            }
        }
        findViewById<AppCompatButton>(R.id.recButtonSubmit)?.apply {
            visibility = when (state) {
                is ReportState.RecordedState -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun release() = eventReceiver.unsubscribe()

    /**
     * Subscribing before the first draw means a change during that draw still raises an event, and
     * the draw itself covers any state reached earlier.
     */
    override fun onScreenStart() {
        startReceiving ()
        updateUiLocked()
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

    /**
     * Casts the context, so a view inflated with any other context throws ClassCastException on
     * first use.
     */
    override val activity: MainActivity get() = context as MainActivity

    companion object {
        @JvmField
        val MAIN_LOCK = LockRegistry(this, "main")
    }
}
