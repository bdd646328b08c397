/*
 * Base class for handlers that are switched on or off by settings. Subclasses supply the
 * definitions to watch, the enable test, and activate and deactivate. Start subscribes refresh to
 * each definition and then runs it once. Refresh calls activate or deactivate only when the enable
 * test differs from the current flag. Destroy clears the flag, calls deactivate, and prunes every
 * subscription. All of these run under one lock token, which is pushed on a per-thread held-lock
 * stack and timed so that holds over 0.3 seconds are logged.
 */
package app.alerts.handlers

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsValueDefinition

abstract class SettingsBoundController : AlertHandlerBase() {
    companion object {
        @JvmField
        val mainLock: LockRegistry = LockRegistry(this, "main")
    }
    private val lockToken = LockFactory.createLock(mainLock, mainLock)
    /**
     * Records whether activate was the last transition applied; only refresh and destroy change
     * it.
     */
    protected var enabled = false
    /**
     * Holds the pruners returned by subscribe so destroy can remove them; each call to start
     * replaces the whole list.
     */
    private var subscriptions = listOf<SettingsStore.Pruner>()

    abstract fun activate()

    abstract fun deactivate()

    abstract fun getSettingDefinitions(): List<ISettingsValueDefinition<*, *>>

    abstract fun shouldBeEnabled(): Boolean

    fun refresh() {
        val _lk = lockToken
        val _held = LockRegistry.heldLocks.get()!!
        _held.lastOrNull()?.let {
            // start calls refresh while already holding this token, so re-entry skips the order
            // check and synchronized re-enters.
            if (_lk != it) LockLogger.checkOrder(it.registry, _lk.registry)
        }
        _held.add(_lk)
        val _t0 = SystemClock.elapsedRealtime()
        try {
        synchronized(_lk) {
            val shouldBeOn = shouldBeEnabled()
            // For example, if enabled is false and shouldBeEnabled returns true, the flag flips
            // and activate runs. A later refresh that gets the same answer does nothing, so
            // activate is not repeated.
            if (shouldBeOn != enabled) {
                enabled = !enabled
                if (enabled) {
                    activate()
                } else {
                    deactivate()
                }
            }
        }
        } finally {
            val _elapsed = (SystemClock.elapsedRealtime() - _t0) / 1000.0
            _held.removeLast()
            if (_elapsed > 0.3) LockLogger.slowLock(_lk, String.format("Lock %s took %.3fs to execute", LockNames.describe(_lk.registry.owner), _elapsed))
        }
    }

    /**
     * Declared final, so subclasses shape startup only through the abstract methods.
     */
    final override fun start() {
        super.start()
        val _lk = lockToken
        val _held = LockRegistry.heldLocks.get()!!
        _held.lastOrNull()?.let {
            if (_lk != it) LockLogger.checkOrder(it.registry, _lk.registry)
        }
        _held.add(_lk)
        val _t0 = SystemClock.elapsedRealtime()
        try {
        synchronized(_lk) {
            // refresh is passed as each subscription's callback and is then called once directly,
            // so the enable check runs immediately as well as later.
            subscriptions = getSettingDefinitions().map { definition -> definition.subscribe(settingsStore, ::refresh) }
            refresh()
        }
        } finally {
            val _elapsed = (SystemClock.elapsedRealtime() - _t0) / 1000.0
            _held.removeLast()
            if (_elapsed > 0.3) LockLogger.slowLock(_lk, String.format("Lock %s took %.3fs to execute", LockNames.describe(_lk.registry.owner), _elapsed))
        }
    }

    override fun destroy() {
        super.destroy()
        val _lk = lockToken
        val _held = LockRegistry.heldLocks.get()!!
        _held.lastOrNull()?.let {
            if (_lk != it) LockLogger.checkOrder(it.registry, _lk.registry)
        }
        _held.add(_lk)
        val _t0 = SystemClock.elapsedRealtime()
        try {
        synchronized(_lk) {
            enabled = false
            // deactivate is called even when the flag was already false, so it can run while the
            // controller is not active.
            deactivate()
            for (pruner in subscriptions) {
                pruner.prune()
            }
            subscriptions = listOf()
        }
        } finally {
            val _elapsed = (SystemClock.elapsedRealtime() - _t0) / 1000.0
            _held.removeLast()
            if (_elapsed > 0.3) LockLogger.slowLock(_lk, String.format("Lock %s took %.3fs to execute", LockNames.describe(_lk.registry.owner), _elapsed))
        }
    }

    /**
     * Looked up through getInstance on every access rather than stored in a field.
     */
    val settingsStore: SettingsStore
        get() = SettingsStore.getInstance()
}
