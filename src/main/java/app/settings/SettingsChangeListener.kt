/*
 * Mirrors SharedPreferences changes into the SettingsStore's in-memory values while holding its
 * state lock, and records lock order and slow holds. For keys whose value actually changed, it
 * then schedules a DeferredAction on the main thread.
 */
package app.settings

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.binders.DeferredAction

class SettingsChangeListener(private val settings: SettingsStore) : SharedPreferences.OnSharedPreferenceChangeListener {
	override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
		// A null key means the whole file was cleared, which this mirror does not follow.
		if (key == null) return
		val lock = settings.stateLock
		val heldLocks = LockRegistry.heldLocks.get()!!
		// Record the acquisition order against the lock this thread took last
		val previous = heldLocks.lastOrNull()
		if (previous != null && lock !== previous) {
			LockLogger.checkOrder(previous.registry, lock.registry)
		}
		// The lock is pushed before synchronizing and popped in finally, so the held-lock list
		// stays balanced even if the update throws.
		heldLocks.add(lock)
		val startTime = SystemClock.elapsedRealtime()
		var changed = false
		try {
			synchronized(lock) {
				val currentValue = settings.values[key]
				// A key removed from the file reads as null here and is mirrored as null.
				val prefValue = settings.prefs.all[key]
				if (currentValue != prefValue) {
					settings.updateMemory(prefValue, key)
					changed = true
				}
			}
		} finally {
			val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
			heldLocks.removeLast()
			// The timing includes any wait for the lock; for example, 450 ms gives 0.45 and logs
			// "took 0.450s".
			if (seconds > 0.3) {
				LockLogger.slowLock(
					lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
				)
			}
		}
		if (changed) {
			// This is posted after the lock is released and only on a real change, so writes that
			// leave a value unchanged trigger nothing.
			Handler(Looper.getMainLooper()).post(DeferredAction(2, settings, key))
		}
	}
}
