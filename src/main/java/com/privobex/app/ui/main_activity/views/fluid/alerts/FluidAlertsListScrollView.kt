/*
 * Scroll view for the alerts list that also turns a short, nearly still tap into a MultiActionTask
 * posted with the expand controller. onTouchEvent records position and time on ACTION_DOWN and
 * compares them on ACTION_UP, while always passing the event on to ScrollView so scrolling keeps
 * working. On API 23 and above an AlertsListScrollListener also watches scroll changes. It
 * subscribes to worker service status events between onScreenStart and onScreenStop but takes no
 * action on them.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import kotlin.math.hypot
import app.lifecycle.scope.ActivityLifecycleScreen
import scrolling.AlertsListScrollListener
import app.radar.connection.MultiActionTask

class FluidAlertsListScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs),
    ActivityLifecycleScreen {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    var latestTouchTime = 0L
    /**
     * Bound to the main looper, so the posted task runs on the UI thread after the current touch
     * dispatch returns.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    var latestTouchPos: Pair<Float, Float>

    init {
        // setOnScrollChangeListener on View exists only from API 23, so older devices get no
        // scroll listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setOnScrollChangeListener(AlertsListScrollListener(this))
        // The property has no initializer, so it must be set here; with (0, 0) and a zero time, an
        // ACTION_UP without a prior ACTION_DOWN yields a huge elapsed time and no tap.
        latestTouchPos = 0f to 0f
    }

    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent -> Unit
                else -> BaseSubscriber.logUnprocessed(event)
            }
        }

        override fun getSlots(): List<ClassReceiverSlot> =
            listOf(ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.REALTIME))
    }

    override val activity: MainActivity
        get() = context as MainActivity

    fun subscribeEvents() = eventReceiver.subscribe()

    override fun release() = eventReceiver.unsubscribe()

    override fun onScreenStart() {
        subscribeEvents()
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

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                latestTouchPos = ev.x to ev.y
                latestTouchTime = SystemClock.elapsedRealtime()
            }
            MotionEvent.ACTION_UP -> {
                // Distance in pixels between the down and up points: down at (100, 200) and up at
                // (106, 208) gives hypot(6, 8) = 10, which is not below 10, so no tap.
                val pos = hypot(latestTouchPos.first - ev.x, latestTouchPos.second - ev.y)
                val time = SystemClock.elapsedRealtime() - latestTouchTime

                // a short tap without noticeable movement
                if (pos < 10f && time < 300L)
                    // The tap is posted to the main handler rather than handled inline during touch
                    // dispatch.
                    mainHandler.post(MultiActionTask(activity.viewModel.expandStateController, 4))
            }
        }
        // The tap check never consumes the event; ScrollView's own result is returned for every
        // action.
        return super.onTouchEvent(ev)
    }
}
