/*
 * Shows the risk score as a card, inflating a FLUID or PIP layout according to the layout mode
 * read from attrs. While the activity screen is started, an inner subscriber listens for
 * RiskScoreChangeEvent and for changes to the riskScore.enable setting. Each such event, and each
 * onScreenStart, posts ScoreUpdateRunnable to the UI thread. Attaching to a window registers the
 * view with the activity lifecycle helper and detaching disposes of it; onScreenStop unsubscribes.
 * The getters at the end expose the child views and read the current text from WorkerService's
 * risk score handler.
 */
package com.privobex.app.ui.main_activity.views.fluid.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import app.handlers.MainActivityLayoutController.LayoutMode
import app.support.layout
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.risk_score.RiskScoreChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import listeners.ViewClickListener

class FluidWidgetRiskScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs),
    ActivityLifecycleScreen {

    val textRegex by lazy { Regex("^Risk:? (\\d+)/(\\d+) \\((.+)\\)\$") }

    init {
        // This when has no else, so every LayoutMode value needs a layout here.
        val themeId = when (attrs.layout) {
            LayoutMode.FLUID -> R.layout.view_widget_risk_score__fluid
            LayoutMode.PIP -> R.layout.view_widget_risk_score__pip
        }
        View.inflate(context, themeId, this)

        // The click listener covers the whole card, not a single child view.
        setOnClickListener(ViewClickListener(context, this))
    }
    companion object {}

    /**
     * The class is inner so that handle can call updateScore on the enclosing view.
     */
    inner class RiskScoreEventReceiver : BaseSubscriber(this) {

        override fun getSlots(): List<ReceiverSlot> {
            // Class-based slots always apply, whatever the settings say.
            val staticList = listOf<ReceiverSlot>(
                ClassReceiverSlot(RiskScoreChangeEvent::class, QueueType.MEDIUM)
            )

            // Each setting in this list becomes one SettingsReceiverSlot, so adding a setting here
            // makes its changes refresh the score too.
            val dynamicList = listOf(
                AppSettings.riskScore.enable
            ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

            return staticList + dynamicList
        }

        override fun handle(event: Event) {
            when (event) {
                is RiskScoreChangeEvent -> {
                    // Both event kinds trigger the same full refresh; the event's payload is not
                    // read.
                    updateScore()
                }
                is SettingsChangeEvent -> {
                    updateScore()
                }
                else -> {
                    logUnprocessed(event)
                }
            }
        }
    }

    /**
     * Created once with the view; later calls to subscribe and unsubscribe reuse this same
     * receiver.
     */
    val eventReceiver: BaseSubscriber = RiskScoreEventReceiver()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) =
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)

    override fun release() = eventReceiver.unsubscribe()

    fun resetReceiver() = eventReceiver.subscribe()

    override fun onScreenStart() {
        // Subscribing before the first refresh means a change that arrives in between causes
        // another refresh instead of being lost.
        resetReceiver()

        updateScore()
    }

    fun updateScore() {
        // Events can arrive off the main thread; runOnUiThread runs the task at once when already
        // on the UI thread and posts it otherwise.
        activity.runOnUiThread(ScoreUpdateRunnable(this))
    }

    override fun onScreenStop() = release()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
    }

    /**
     * The cast throws ClassCastException if the view is inflated with any context other than
     * MainActivity.
     */
    override val activity get() = context as MainActivity
    fun getTextValue(): String? {
        // A null at any link in this chain makes the whole result null.
        val h = WorkerService.instance?.processor?.riskScoreHandler?.value?.riskPairs?.value
        return h?.second
    }

    /**
     * The !! throws if the inflated layout lacks these ids, while the two text getters below
     * return null instead.
     */
    fun getUiColorBarBgView(): View = findViewById(R.id.viewColorBarBg)!!
    fun getUiColorBarFgView(): View = findViewById(R.id.viewColorBarFg)!!
    fun getUiCurrentScore(): AppCompatTextView? = findViewById(R.id.textCurrentScore)
    fun getUiMaxScore(): AppCompatTextView? = findViewById(R.id.textMaxScore)

}
