/*
 * Shows one profile as a weighted, auto-sized text button whose enabled state, label and
 * visibility come from the profile with the matching profileId. The profile is looked up once, at
 * construction, so later settings changes reach this view only if it is rebuilt. refreshLocked
 * applies the profile on the UI thread while holding a per-view lock, and keeps a per-thread stack
 * of held locks so it can log lock order and slow holds. A refresh runs when the screen starts and
 * again 500 ms after the view is attached.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.TextViewCompat
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.lifecycle.scope.ActivityLifecycleScreen
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import bottomcard.ProfileButtonPresenter
import app.settings.SettingsStore
import app.ui.profilecontrol.ProfileControlClickListener
import units.UnitConversions
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor") // when View is created programmatically
class FluidBcProfileButtonView(context: Context, val profileId: Int) : AppCompatTextView(context, null, 0), ActivityLifecycleScreen {

    /**
     * Each button gets its own lock, but every lock is created from the one registry in the
     * companion object, which all buttons share.
     */
    private val lock = LockFactory.createLock(lockRegistry, lockRegistry)

    val hdlr: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * This is null when no stored profile has this id. In that case refreshLocked leaves the
     * button disabled with no text.
     */
    val sg: SGOneProfile? = AppSettings.profiles.getProfilesSG(SettingsStore.getInstance()).firstOrNull { it.profileId == profileId }

    /**
     * This receiver is built from this view. It only gets events between startReceiving and
     * release.
     */
    val eventReceiver: BaseSubscriber = ProfileButtonPresenter(this)

    init {
        gravity = Gravity.CENTER
        setPadding(UnitConversions.dpToPx(8f).roundToInt(), UnitConversions.dpToPx(8f).roundToInt(), UnitConversions.dpToPx(8f).roundToInt(), UnitConversions.dpToPx(8f).roundToInt())

        // The text size shrinks or grows between 10 sp and 30 sp, in 1 sp steps, to fit the
        // button's bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 30, 1, TypedValue.COMPLEX_UNIT_SP)

        // A width of 0 with weight 1 splits the row evenly among weighted siblings. The params
        // have no minWidth property, so minWidth below sets the text view's own minimum width of
        // 100 dp.
        LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT).apply {
            minWidth = UnitConversions.dpToPx(100f).roundToInt()
            weight = 1f
            layoutParams = this
        }
        setOnClickListener(ProfileControlClickListener(this, 3))
    }

    /**
     * This throws ClassCastException if the view was created with any context other than
     * MainActivity.
     */
    override val activity: MainActivity get() = context as MainActivity

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override fun onScreenStart() {
        // Subscribing before refreshing means changes made after the first read still arrive.
        startReceiving()
        refreshLocked()
    }

    override fun onScreenStop() {
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()

        // A second refresh runs on the main looper half a second after attach, whether or not the
        // screen has started.
        hdlr.postDelayed({ refreshLocked() }, 500)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    fun startReceiving() {
        eventReceiver.subscribe()
    }

    fun refreshLocked() {
        val lock = this.lock
        // This is the list of locks the current thread already holds. The !! throws if the
        // thread-local has no value.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // record the order in which locks are taken on this thread
        if (previous != null && lock !== previous) {
            // The order check is skipped when this thread already holds the same lock, as in a
            // nested refresh.
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        // Pushed before timing starts and popped in finally, so the stack stays balanced even if
        // the block throws.
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            // runOnUiThread runs at once on the main thread and only posts from other threads. Off
            // the main thread, the lock covers the posting, not the isEnabled change. The button
            // shows the pack's name, and only packs added to the in-drive menu show.
            synchronized(lock) {
                activity.runOnUiThread {
                    // If sg is null, the addToInDrive check below is not false, so the button
                    // stays visible but disabled and empty.
                    isEnabled = sg != null
                    text = sg?.profileName?.value
                    visibility = if (sg?.addToInDrive?.value == false) View.GONE else View.VISIBLE
                }
            }
        } finally {
            // Milliseconds are converted to seconds, so a 450 ms hold gives 0.45, which is above
            // 0.3 and gets reported.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            // report locks that were held for too long
            if (seconds > 0.3) {
                LockLogger.slowLock(lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds))
            }
        }
    }

    companion object {
        private val lockRegistry = LockRegistry(this, "main")
    }
}
