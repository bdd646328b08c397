/*
 * Shows one alert as a small card on a map. It starts hidden, and bindAlert fills its texts,
 * colors, severity bar and mute bar from the alert's map label, then shows it. setBounds places it
 * by margins inside a RelativeLayout parent. Its click listener toggles muting, and its long-click
 * listener opens the action list from AlertBound. Touch-down events go into the shared
 * PlaybackState under its lock instead of the normal click path.
 */
package app.alert.ui

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.alerts.PlaybackState
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import app.support.AppUtils
import app.support.ThemeAttrs
import units.UnitConversions
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.alerts.one_alert.FluidAlertSevIndicatorView
import com.privobex.app.utils.Bounds
import kotlin.math.roundToInt

class AlertMapLabelView(
    context: Context,
) : CardView(context, null, 0),
    AlertBound
{
    // Never assigned here; the owner must set it before a click, since reading an unset lateinit
    // property throws.
    override lateinit var alertId : String
    override var alert: Alert? = null

    // These getters call findViewById on every access, so they return null if the layout lacks the
    // id, which is why callers use safe calls.
    private val uiDistance             get() = findViewById<AppCompatTextView>(R.id.textViewDistance)
    private val uiShortDescription     get() = findViewById<AppCompatTextView>(R.id.textViewShortDescription)
    private val uiShortDescriptionBg   get() = findViewById<View>(R.id.viewShortDescriptionBackground)
    private val uiTimeAgo              get() = findViewById<AppCompatTextView>(R.id.textViewShortTime)

    private val settings: SettingsStore = SettingsStore.getInstance()

    private val uiSevIndicator : FluidAlertSevIndicatorView?
                get() = findViewById(R.id.viewSevIndicator)
    private val uiMuteBar      : View?  // shown while the alert is muted
        get() = findViewById<View>(R.id.viewMuteBar)

    // Exposes the same SettingsStore instance held in settings.
    val settingsEv: SettingsStore get() = settings

    init
    {
        // The card stays GONE until bindAlert shows it, and these fixed 120×60 dp ConstraintLayout
        // params hold only until setBounds replaces them.
        View.inflate(getContext(), R.layout.view_alert_one__map_label, this)
        setCardBackgroundColor(Color.TRANSPARENT)
        radius = UnitConversions.dpToPx(4f)
        elevation = UnitConversions.dpToPx(2f)
        visibility = View.GONE
        layoutParams = ConstraintLayout.LayoutParams(
            UnitConversions.dpToPx(120f).roundToInt(), UnitConversions.dpToPx(60f).roundToInt()
        )
        setOnClickListener(CardClickListener(this))
        setOnLongClickListener(CardLongClickListener(this, context))
    }

    // A touch down does not click at once: the click is queued in the playback state
    // and performed about 300 ms later, unless another one is already pending.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val click: () -> Unit = { performClick() }
                val lock = PlaybackState.lock
                // The held-lock list tracks nesting: if a different lock is already held, their
                // order is checked before this one is pushed, and the finally block pops it even
                // if the block throws.
                val heldLocks = LockRegistry.heldLocks.get()!!
                val lastLock = heldLocks.lastOrNull()
                if (lastLock != null && lock !== lastLock) {
                    LockLogger.checkOrder(lastLock.registry, lock.registry)
                }
                heldLocks.add(lock)
                val startTime = SystemClock.elapsedRealtime()
                try {
                    synchronized(lock) {
                        // Only the first touch-down wins while a reset is pending; later ones
                        // leave the stored click and timestamp unchanged.
                        if (!PlaybackState.reset) {
                            PlaybackState.onReset = click
                            PlaybackState.reset = true
                            PlaybackState.lastTimestamp = SystemClock.elapsedRealtime() + 300L
                        }
                    }
                } finally {
                    // Covers waiting for and holding the lock; for example, 450 ms gives 0.45 s,
                    // which is above 0.3, so a slow-lock entry reading 0.450s is logged.
                    val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
                    heldLocks.removeLast()
                    if (seconds > 0.3) {
                        LockLogger.slowLock(
                            lock,
                            String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                        )
                    }
                }
                // Returning false leaves the down event unconsumed, so by the framework's rules
                // this view gets no further events from that gesture.
                return false
            }
            else -> {
                super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun bindAlert(alert: Alert) {
        // The alert is stored before the label check, so an alert without a map label is still
        // available to the action dialog while the views keep their earlier state.
        this.alert = alert
        val alertMapLabel = alert.mapLabel ?: return

        // Set opacity
        alpha = AppSettings.display.map.labelsOpacity.value.toFloat()

        // Bind distance
        uiDistance?.apply {
            text = alertMapLabel.distance
            val color = ThemeAttrs.resolveAttrData(context, alertMapLabel.textColorId)
            setTextColor(color)
        }

        // Bind short description
        uiShortDescription?.apply {
            text = alertMapLabel.description
            val color = ThemeAttrs.resolveAttrData(context, alertMapLabel.accentTextColorId)
            setTextColor(color)
        }

        uiShortDescriptionBg?.apply {
            val color = ThemeAttrs.resolveAttrData(context, alertMapLabel.accentBackgroundColorId)
            setBackgroundColor(color)
        }

        // Bind time ago
        uiTimeAgo?.apply {
            text = alertMapLabel.timeAgo
            val color = ThemeAttrs.resolveAttrData(context, alertMapLabel.textColorId)
            setTextColor(color)
        }

        // Bind background
        setCardBackgroundColor(ThemeAttrs.resolveAttrData(context, alertMapLabel.backgroundColorId))

        uiSevIndicator?.apply {
            // A severity value of 0 hides the indicator; any other value shows it.
            visibility = if (alertMapLabel.sevBarValue == 0) View.GONE else View.VISIBLE
            value = alertMapLabel.sevBarValue
        }

        uiMuteBar?.apply {
            visibility = if (alert.isMuted) View.VISIBLE else View.GONE
        }

        setVisibility(View.VISIBLE)
    }

    // The cast throws if the view was built with a context that is not a MainActivity.
    val activity: MainActivity get() = context as MainActivity

    // Replaces the init params with RelativeLayout ones, rounding each float; a left of 10.6 px
    // becomes a leftMargin of 11.
    fun setBounds(bounds: Bounds)
    {
        val layoutParams = RelativeLayout.LayoutParams(
            bounds.dims.width.roundToInt(), bounds.dims.height.roundToInt()
        )
        layoutParams.leftMargin = bounds.left.roundToInt()
        layoutParams.topMargin = bounds.top.roundToInt()
        setLayoutParams(layoutParams)
    }

    companion object
}
