/*
 * Shows one view at a time through an observable view factory and tracks who owns it. Under a
 * tracked lock, attachView and clearView post the new factory or null to the runtime's handler and
 * swap the current Subscription, which releases the previous owner's handler. A back press closes
 * an attached view and is consumed; with nothing attached it is passed on.
 */
package app.bugreport

import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import viewmodel.AppRuntime
import app.components.BackPressHandler
import runtime.LifecycleAware

class ViewLockController(private val vm: AppRuntime) : LifecycleAware, BackPressHandler {
    private val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)

    companion object {
        private val MAIN_LOCK = LockRegistry(this, "main")
    }

    interface ReleaseHandler { fun release() }

    /**
     * Observers receive a factory that builds the view for a given Context, or null when nothing
     * should be shown; the lazy wrapper delays creating it until first use.
     */
    val liveData: Lazy<MutableLiveData<((Context) -> View)?>> = lazy { MutableLiveData<((Context) -> View)?>() }
    class Subscription(val component: ViewLockController, val handler: ReleaseHandler)
    var current: Subscription? = null
        private set

    fun attachView(getView: (Context) -> View, handler: ReleaseHandler): Subscription {
        // Track the lock per thread to check acquisition order and report slow critical sections.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        val subscription = try {
            synchronized(lock) {
                // The live value changes later on the handler, while current changes right away
                // under the lock, so the two can briefly disagree.
                vm.handler.post { liveData.value.value = getView }
                val created = Subscription(this, handler)
                swapSubscription(created)
                created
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
        return subscription
    }

    fun clearView() {
        // Track the lock per thread to check acquisition order and report slow critical sections.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                vm.handler.post { liveData.value.value = null }
                swapSubscription(null)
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

    private fun swapSubscription(new: Subscription?) {
        val old = current
        // Subscription is a plain class compared by identity, so this returns early only when both
        // are null, e.g. clearView with nothing attached, and no release fires.
        if (old == new) return
        current = new
        // Release runs after current is replaced, so a handler that calls back into this
        // controller sees the new subscription; it still runs inside the caller's lock.
        old?.handler?.release()
    }

    override fun onStart() = Unit
    override fun onStop() = Unit

    override val priority = 50
    override fun handleBackPress(): Boolean {
        // Returning false leaves the back press to other handlers; true means it was used to close
        // the attached view.
        if (current == null) return false
        clearView()
        return true
    }
}
