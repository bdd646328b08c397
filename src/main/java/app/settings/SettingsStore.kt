/*
 * Keeps an in-memory copy of the app's SharedPreferences in a map guarded by stateLock and writes
 * changes back through preference editors. Change notices go to registered subscriptions, held
 * weakly in a list guarded by subscriptionsLock. Keys with a "!" are indexed by the text before
 * their first "!", and the profile methods use the suffixes "!id" and "!idX" to copy, reset or
 * mark per-profile values. Every lock use goes through trackAcquire and trackRelease, which check
 * lock order and time each section. Nested calls re-enter stateLock, and the order check skips a
 * lock that is already on top of the stack.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.accessibility.AppAccess
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils.logWtf
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import java.lang.ref.WeakReference

class SettingsStore(context: Context): SettingsAccessor {
    companion object {
        val stateKey = LockRegistry(this, "state")
        val subscriptionsKey = LockRegistry(this, "subscriptions")

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls to getInstance
         * build only one store.
         */
        private val instanceLazy = lazy { SettingsStore(AppAccess.appContext) }
        fun getInstance(): SettingsStore = instanceLazy.value
    }

    interface Pruner {
        fun prune()
    }
    /**
     * Registers interest in one key, or in every key when key is null; notifyChanged picks
     * subscriptions by this key.
     */
    class Subscription(
        val key: String?,
        val store: SettingsStore,
        val callback: (String) -> Unit
    ) : Pruner {
        override fun prune() {
            val lock = store.subscriptionsLock
            trackAcquire(lock)
            val t = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    // Compares by identity, so only this exact subscription is dropped and an
                    // equal-looking one stays registered.
                    store.subscriptions.removeAll { it.get() === this@Subscription }
                }
            } finally {
                // Elapsed milliseconds become seconds here, so 450 ms gives 0.45. The clock starts
                // before synchronized, so time spent waiting for the monitor is counted too.
                val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
                trackRelease(lock, duration)
            }
        }
    }

    val prefs =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    val stateLock = LockFactory.createLock(stateKey, stateKey)
    val subscriptionsLock = LockFactory.createLock(subscriptionsKey, subscriptionsKey)

    // A mutable map that is governed by stateLock
    val values = prefs.all.mapNotNull { (key, value) ->
        value?.let { key to it }
    }.toMap().toMutableMap()

    /**
     * Maps a prefix to its "!" keys. For example, "volume!3" and "volume!3X" both go into the set
     * for "volume".
     */
    private val groupKeys = values.keys.filter { it.contains("!") }.groupBy { it.split("!")[0] }
        .mapValues { entry -> entry.value.toMutableSet() }
        .toMutableMap()

    // A mutable list that is governed by subscriptionsLock
    val subscriptions = ArrayList<WeakReference<Subscription>>()

    // Held here because SharedPreferences keeps its listeners only weakly.
    private val changeListener = SettingsChangeListener(this)

    init {
        prefs.registerOnSharedPreferenceChangeListener(changeListener)
    }

    override fun get(key: String): Any? {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                return values[key]
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    /**
     * Removing a missing key is a no-op, because writeValue sees null equal to the absent entry
     * and returns without notifying.
     */
    fun remove(key: String) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val editor = prefs.edit()
                writeValue(key, null, editor)
                editor.apply()
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    fun removeGroup(key: String) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val editor = prefs.edit()
                // The key set is copied to a list first, because writeValue removes entries from
                // this same set through updateMemory. If the group is unknown, nothing is written
                // and the editor is never applied.
                groupKeys[key]?.toList()?.let { keys ->
                    keys.forEach {
                        writeValue(it, null, editor)
                    }
                    editor.apply()
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    fun getAll(): Map<String, Any> {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Returns a copy, so callers can iterate it without holding stateLock.
                return values.toMap()
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    /**
     * Changes only the in-memory map and never writes to prefs. An equal value returns early with
     * no notification.
     */
    fun putValueAsync(value: Any?, key: String) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        var done = false
        try {
            synchronized(lock) {
                if (values[key] != value) {
                    updateMemory(value, key)
                    done = true
                } else {
                    return
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
        if (done) {
            // The notification is posted after the lock is released, and the callback runs on the
            // main thread.
            Handler(Looper.getMainLooper()).post { notifyChanged(key) }
        }
    }

    fun put(value: Any, key: String) {
        writeValue(key, value, null)
    }

    /**
     * Keeps groupKeys in step with values. Removing the last key of a group leaves an empty set
     * for that prefix rather than dropping the entry.
     */
    fun updateMemory(value: Any?, key: String) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val groupKey = key.split("!")[0]
                if (value == null) {
                    values.remove(key)
                    if (key.contains("!")) {
                        groupKeys[groupKey]?.remove(key)
                    }
                } else {
                    values[key] = value
                    if (key.contains("!")) {
                        if (!groupKeys.containsKey(groupKey)) {
                            groupKeys[groupKey] = mutableSetOf(key)
                        } else {
                            groupKeys[groupKey]!!.add(key)
                        }
                    }
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    /**
     * With a shared editor, the caller must apply it. With null, writeToEditor creates and applies
     * its own. Equal values (by equals) are skipped, so repeated writes do not notify again.
     */
    fun writeValue(key: String, value: Any?, editor: SharedPreferences.Editor?) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        var done = false
        try {
            synchronized(lock) {
                if (values[key] != value) {
                    updateMemory(value, key)
                    writeToEditor(key, value, editor)
                    done = true
                } else {
                    return
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
        if (done) {
            Handler(Looper.getMainLooper()).post { notifyChanged(key) }
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun writeToEditor(key: String, value: Any?, editor: SharedPreferences.Editor?) {
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Types other than Boolean, Int, Long, Float, String or null are only logged. The
                // in-memory map still holds such a value, since updateMemory ran first.
                val outEditor = editor ?: prefs.edit()
                when (value) {
                    null -> outEditor.remove(key)
                    is Boolean -> outEditor.putBoolean(key, value)
                    is Int -> outEditor.putInt(key, value)
                    is Long -> outEditor.putLong(key, value)
                    is Float -> outEditor.putFloat(key, value)
                    is String -> outEditor.putString(key, value)
                    else -> logWtf("SettingsEvaluator", "Unexpected value type $value")
                }
                if (editor == null) {
                    outEditor.apply()
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    /**
     * Copies every "key!id" value onto its base key in one editor. For profile 3, "volume!3" is
     * written to "volume". "volume!13" is not, because it ends with "13" and not with "!3".
     */
    fun activateProfile(profileId: Int) {
        val keySuffix = "!" + profileId
        val lock = stateLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val editor = prefs.edit()
                val matchingValues =
                    values.toList().filter { (key, value) -> key.endsWith(keySuffix) }
                matchingValues.forEach { (key, value) ->
                    val baseKey = key.dropLast(keySuffix.length)
                    writeValue(baseKey, value, editor)
                }
                editor.apply()
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }

        // Runs after the lock is released, so the post-activation hook sees the already-updated
        // map.
        AppSettings.profiles.getProfileSGById(this, profileId)?.onPostActivate(this)
    }

    fun setGroupDefaults(groupDef: ISettingsGroupDefinition, profileId: Int) {
        val keySuffix = "!" + profileId
        // The "X" key marks a setting as using defaults for this profile. Keys that already carry
        // a marker are skipped.
        val defaultsSuffix = keySuffix + "X"

        groupDef.getAllRecurively(this)
            .filter { it.supportsProfile }
            .map { it.key }
            .filterNot { it.contains('!') }
            .filterNot { contains(it + defaultsSuffix) }
            .toList()
            .also { keys ->
                val lock = stateLock
                trackAcquire(lock)
                val t = SystemClock.elapsedRealtime()
                try {
                    synchronized(lock) {
                        val editor = prefs.edit()
                        keys.forEach { key ->
                            val keyName = key + keySuffix
                            val keyNameDefaults = key + defaultsSuffix
                            // Removes the profile's stored value and sets the marker to Int 0. For
                            // key "volume" and profile 2, this removes "volume!2" and writes
                            // "volume!2X" = 0.
                            writeValue(keyName, null, editor)
                            writeValue(keyNameDefaults, 0, editor)
                        }
                        editor.apply()
                    }
                } finally {
                    val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
                    trackRelease(lock, duration)
                }
            }
    }

    /**
     * Saves each profile-capable value's current preference value under "key!id", skipping
     * settings whose "!idX" defaults marker exists.
     */
    fun saveGroupValues(profileId: Int, groupDef: BaseSG<*>) {
        val profileSuffix = "!" + profileId
        val defaultsSuffix = profileSuffix + "X"

        groupDef.getAllRecurively(this)
            .filter { it is BaseSV<*, *, *> }
            .map { it as BaseSV<*, *, *> }
            .filter { it.supportsProfile }
            .filterNot { it.key.contains('!') }
            .filterNot { contains(it.key + defaultsSuffix) }
            .toList()
            .also { items ->
                val lock = stateLock
                trackAcquire(lock)
                val t = SystemClock.elapsedRealtime()
                try {
                    synchronized(lock) {
                        val editor = prefs.edit()
                        items.forEach { item ->
                            writeValue(item.key + profileSuffix, item.getPrefValue(this), editor)
                        }
                        editor.apply()
                    }
                } finally {
                    val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
                    trackRelease(lock, duration)
                }
            }
    }

    /**
     * Removes the defaults marker of every item in the group, without filtering by profile
     * support. Items with no marker need no write.
     */
    fun clearGroup(groupDef: ISettingsGroupDefinition, profileId: Int) {
        val defaultsSuffix = "!" + profileId + "X"
        groupDef.getAllRecurively(this)
            .toList()
            .also { items ->
                val lock = stateLock
                trackAcquire(lock)
                val t = SystemClock.elapsedRealtime()
                try {
                    synchronized(lock) {
                        val editor = prefs.edit()
                        items.forEach { item ->
                            writeValue(item.key + defaultsSuffix, null, editor)
                        }
                        editor.apply()
                    }
                } finally {
                    val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
                    trackRelease(lock, duration)
                }
            }
    }

    fun notifyChanged(key: String) {
        // The event is submitted before subscribers are called, and it fires whether or not any
        // subscription matches.
        SettingsChangeEvent(key).submit()

        val lock = subscriptionsLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        val snapshot = try {
            synchronized(lock) {
                // Callbacks run on this copy outside the lock, so a callback can call prune
                // without changing the list during iteration.
                subscriptions.toList()
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
        snapshot
            .map { ref -> ref.get() }
            .filterNotNull()
            .filter { subscription -> subscription.key == null || subscription.key == key }
            .forEach { subscription ->
                subscription.callback(key)
            }
    }

    fun clearSubscriptions() {
        val lock = subscriptionsLock
        trackAcquire(lock)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                subscriptions.removeAll { it.get() == null }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t) / 1000.0
            trackRelease(lock, duration)
        }
    }

    /**
     * A key stored with a null value cannot exist in values, so this is the same as checking for
     * the key.
     */
    override fun contains(key: String): Boolean {
        return get(key) != null
    }
}

// Pushes the lock onto this thread's stack of held locks and checks the acquisition order
private fun trackAcquire(lock: LockRegistry.LockEntry) {
    // The !! requires the registry to supply a stack for every thread that calls this.
    val heldLocks = LockRegistry.heldLocks.get()!!
    val previous = heldLocks.lastOrNull()
    // A re-entered lock, such as stateLock taken again inside writeValue, is pushed without an
    // order check. Only a switch to a different lock is compared.
    if (previous != null && lock !== previous) {
        LockLogger.checkOrder(previous.registry, lock.registry)
    }
    heldLocks.add(lock)
}

// Pops the lock from this thread's stack and reports slow critical sections
private fun trackRelease(lock: LockRegistry.LockEntry, duration: Double) {
    // Pops the top entry, assuming releases happen in the reverse order of acquisitions, as the
    // try/finally blocks above ensure.
    LockRegistry.heldLocks.get()!!.removeLast()
    // The threshold is 0.3 s. A section of 0.45 s is reported as "took 0.450s".
    if (duration > 0.3) {
        LockLogger.slowLock(
            lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), duration)
        )
    }
}
