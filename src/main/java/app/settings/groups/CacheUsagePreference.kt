/*
 * Shows how much space one cache group, picked by category, takes in the app's cache directory,
 * computed once in setup. setup pushes the cleaner's cache lock onto the thread's held-lock list,
 * checks lock order against the previously held lock, then scans the cache under that lock. The
 * lock is popped in finally, and a hold longer than 0.3 seconds is logged as slow. update leaves
 * the figure as first computed.
 */
package app.settings.groups

import android.os.SystemClock
import androidx.preference.Preference
import app.alerts.CacheCleaner
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import app.support.formatBytes
import com.privobex.app.settings.SettingsActivity
import java.io.File

class CacheUsagePreference(private val category: String) : SettingWidget {
    override fun create(
        activity: SettingsActivity,
        acc: SettingsAccessor
    ): List<Preference> {
        val pref = Preference(activity, null)
        pref.isIconSpaceReserved = false
        return listOf(pref)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, preference)
    }

    override fun setup(
        activity: SettingsActivity,
        acc: SettingsAccessor,
        prefs: List<Preference>
    ) {
        val pref = prefs.first()
        val cleaner = CacheCleaner(activity)
        val lock = cleaner.cacheLock
        // Record the lock as held by this thread while the cache is scanned
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Order is checked only against the most recent held lock, and not when the same lock is
        // taken again.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        val items = try {
            synchronized(lock) {
                val context = activity
                // The external cache is used when available, and the internal cache otherwise.
                val cacheDir = context.externalCacheDir ?: context.cacheDir
                val groupsMap = CacheCleaner.cacheGroups.associateBy { it.name }
                buildMap {
                    for (name in cacheDir.list() ?: emptyArray()) {
                        // Only folders named after a known cache group are counted; other entries
                        // are ignored.
                        if (groupsMap.containsKey(name)) {
                            val root = File(cacheDir, name)
                            // Only the direct children of a group folder are summed, so files
                            // nested deeper are not counted; a folder that can't be listed counts
                            // as 0.
                            val size = root.list()?.sumOf { child -> File(root, child).length() } ?: 0L
                            put(name, size)
                        }
                    }
                }
            }
        } finally {
            // Example: 450 ms elapsed gives 0.45 s, which is above 0.3, so the hold is logged as
            // slow.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            // The pop happens in finally, so the held-lock list stays balanced even if the scan
            // throws.
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }

        // A category with no folder on disk, or not in the known groups, shows 0 bytes.
        val size = items[category] ?: 0L

        pref.summary = "Current usage: %s".format(formatBytes(size.toDouble(), 0))
        pref.isSelectable = false
        pref.isPersistent = false
    }

    override fun shutdown(
        acc: SettingsAccessor,
        screen: SettingsFragment
    ) {
        super.shutdown(acc, screen)
    }

    override fun update(
        acc: SettingsAccessor,
        screen: SettingsFragment
    ) {
        // Usage is only computed in setup
    }
}
