/*
 * Provides an abstract settings-list row that shows a setting's title, its value from the local
 * settings store and its value from the manager's remote settings, and highlights both values when
 * they differ. When the screen starts, stop() subscribes the event receiver and refreshUi() then
 * binds sv on the UI thread; when the screen stops, release() unsubscribes the receiver. stop(),
 * release() and refreshUi() each take the per-instance lock, push it on the held-lock stack for
 * order checks, and log any section that takes over 0.3 seconds. Subclasses supply the manager and
 * the event class.
 */
package com.privobex.app.ui.quamemex.base.settings

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dedup.BaseSubscriber
import app.lifecycle.scope.ActivityLifecycleScreen
import app.map.lifecycle.RadarDetectorManager
import app.settings.SettingsStore
import app.support.ThemeAttrs
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.R
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import kotlin.reflect.KClass
import quamemex.BaseQuamemexControlActivity
import kotlin.collections.removeLast

abstract class BaseQuamemexSettingsListItemView(
    context: Context,
) : LinearLayoutCompat(context, null),
    ActivityLifecycleScreen {
    abstract val settingsChangeEventClass: KClass<out QuamemexStatusEvent>

    abstract val mgr: RadarDetectorManager<*, *>

    /**
     * Subscribed by stop() and unsubscribed by release(), both under lock; while null, neither
     * call does anything with it.
     */
    var eventReceiver: BaseSubscriber? = null

    /**
     * The setting that refreshUi() binds; while it is null, a refresh leaves the row's texts and
     * colors as they are.
     */
    var sv: IQuamemexInternalValue<*, *>? = null

    /**
     * Each row gets its own entry, built from the shared MAIN_LOCK registry; stop(), release() and
     * refreshUi() synchronize on it.
     */
    val lock: LockRegistry.LockEntry = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)

    /**
     * Throws ClassCastException if the view was built with a context that is not a
     * BaseQuamemexControlActivity.
     */
    override val activity: BaseQuamemexControlActivity get() = context as BaseQuamemexControlActivity

    /**
     * These three views are looked up again on each access; a null result makes bindValue skip
     * that view through its safe calls.
     */
    private val uiTitle get() = findViewById<AppCompatTextView>(R.id.title)

    private val uiLocalValue get() = findViewById<AppCompatTextView>(R.id.localValue)

    private val uiDeviceValue get() = findViewById<AppCompatTextView>(R.id.deviceValue)

    /**
     * Inflates the item layout into this view itself, then makes the row fill its parent's width
     * and lay its children out side by side.
     */
    init {
        View.inflate(context, R.layout.view_quamemex_settings_item, this)

        layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )

        orientation = HORIZONTAL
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
     * stop() first makes sure the receiver is subscribed, and only then does refreshUi() bind the
     * current value.
     */
    override fun onScreenStart() {
        stop()

        refreshUi()
    }

    /**
     * Only unsubscribes; the texts and colors bound last stay on screen.
     */
    override fun onScreenStop() {
        release()
    }


    fun stop() {
        // Track the locks held by this thread to check acquisition order and report slow sections
        val held = LockRegistry.heldLocks.get()!!
        // The stack top is the lock taken most recently; order is checked only against a different
        // lock, so re-entering this same lock is not reported.
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val receiver = eventReceiver
                // Subscribing only when not yet subscribed keeps repeated onScreenStart calls from
                // subscribing twice.
                if (receiver != null && !receiver.isSubscribed) {
                    receiver.subscribe()
                }
            }
        } finally {
            // Converts elapsed milliseconds to seconds: 450 ms gives 0.45, which is over 0.3 and
            // logs "took 0.450s". The pop sits in finally, so the stack is restored even if the
            // body throws.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }


    override fun release() {
        // Track the locks held by this thread to check acquisition order and report slow sections
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val receiver = eventReceiver

                // Unsubscribes only when subscribed, so a second release() in a row changes
                // nothing.
                if ((receiver != null) && receiver.isSubscribed) {
                    receiver.unsubscribe()
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    fun <T> bindValue(value: IQuamemexInternalValue<*, T>) {
        val local = SettingsStore.getInstance()
        // Null when the manager has no remote settings; the device column then shows "?" and
        // neither value is highlighted.
        val remote = mgr.remoteSettings

        uiTitle?.text = value.getTitle(local)

        val localValue = value.getValue(local)
        val localDescription = value.getValueDescription(local, localValue)

        val remoteDescription =
            if (remote != null) {
                value.getValueDescription(remote, value.getValue(remote))
            } else {
                null
            }

        uiLocalValue?.text = localDescription

        uiDeviceValue?.text = (remoteDescription ?: "?")

        // Highlighting needs all three conditions: a remote description, a local description that
        // differs from it, and a non-null local device value. For example, local "On" against
        // remote "Off" with a device value set is highlighted, while equal texts or no remote stay
        // transparent.
        val isDifferent =
            remoteDescription != null && localDescription != remoteDescription && (value.getLocalDeviceValue(local) != null)

        val backgroundColor =
            if (isDifferent) {
                ThemeAttrs.resolveAttrData(context, com.privobex.app.R.attr.colorPrimaryContainer)
            } else {
                Color.TRANSPARENT
            }

        val fontColor =
            if (isDifferent) {
                ThemeAttrs.resolveAttrData(context, com.privobex.app.R.attr.colorOnPrimaryContainer)
            } else {
                ThemeAttrs.resolveAttrData(context, com.privobex.app.R.attr.colorOnSurface)
            }

        // The same colors go to both value views, so the pair always shows one shared state.
        uiLocalValue?.setBackgroundColor(backgroundColor)
        uiLocalValue?.setTextColor(fontColor)

        uiDeviceValue?.setBackgroundColor(backgroundColor)
        uiDeviceValue?.setTextColor(fontColor)
    }

    fun refreshUi() {
        // Track the locks held by this thread to check acquisition order and report slow sections
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            // The lock only guards posting the block. If this is called on the UI thread,
            // runOnUiThread runs the block at once, so bindValue runs inside the lock; otherwise
            // it runs after the lock is released.
            synchronized(lock) {
                activity.runOnUiThread {
                    // sv is read when the block runs, not when it is posted.
                    val value = sv ?: return@runOnUiThread

                    bindValue(value)
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    companion object {
        /**
         * Shared by every row instance; each row's lock entry is created from it.
         */
        val MAIN_LOCK = LockRegistry(this, "main")
    }

    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        super.onStateChanged(owner, event)
    }

}
