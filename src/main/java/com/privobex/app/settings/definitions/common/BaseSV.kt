/*
 * Backs one setting with a raw preference value stored in SettingsStore under key, converting it
 * to and from the typed value through valueToPrefValue and prefValueToValue. Reads fall back to
 * the default when the stored value is missing or of the wrong type. Per-profile overrides live
 * under "key!id", and an extra "key!idX" entry marks a profile whose value is explicitly null.
 * dumpValues and loadValues write and read exactly that layout, and subscribe registers a change
 * listener under the store's subscription lock.
 */
package com.privobex.app.settings.definitions.common

import android.os.SystemClock
import app.settings.ProfileSettingsAccessor
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.helpers.ExportVisItem
import java.lang.ref.WeakReference
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

@Suppress("CanBePrimaryConstructorProperty")
abstract class BaseSV<TValue, TPrefValue : Any, TParent : ISettingsGroupDefinition>(
        parent: TParent,
) : BaseSettingsDefinition<TParent>(parent), ISettingsValueDefinition<TPrefValue, TValue> {

    /**
     * Recomputed from defaultValue on every access rather than cached.
     */
    val defaultPrefValue: TPrefValue
        get() = valueToPrefValue(defaultValue)

    abstract val defaultValue: TValue

    override val legacyKeys: List<String>
        get() = listOf()

    abstract fun castPrefValue(rawValue: Any?): TPrefValue?

    abstract fun jsonValueToPrefValue(value: JsonElement): TPrefValue

    /**
     * A missing key or a stored value that castPrefValue rejects both yield the default.
     */
    override fun getPrefValue(acc: SettingsAccessor): TPrefValue {
        return castPrefValue(acc[key]) ?: defaultPrefValue
    }

    override fun getValue(acc: SettingsAccessor): TValue {
        return prefValueToValue(castPrefValue(getPrefValue(acc)))
    }

    override fun getUserFilesNames(acc: SettingsAccessor): List<String> {
        return listOf()
    }

    override fun putValue(ev: SettingsStore, newValue: TValue) {
        putPrefValue(ev, valueToPrefValue(newValue))
    }

    open fun getProfileFriends(acc: SettingsAccessor): List<BaseSV<*, *, *>> {
        return listOf(this)
    }

    override fun exportVisItem(acc: SettingsAccessor, profilesViews: List<ProfileSettingsAccessor>): ExportVisItem.Row {
        return ExportVisItem.Row(
                title = this.getTitle(acc) ?: "???",
                value = this.getValueDescription(acc, this.getValue(acc)) ?: "",
                isHidden = !this.getIsVisible(acc),
                noProfiles = !this.supportsProfile,
                sv_ = this
        ).also { item -> profilesViews.forEach { item.addProfile(it) } }
    }

    /**
     * Writes the default only when the key is absent, so values that are already stored are left
     * untouched.
     */
    override fun setupPrefValues(ev: SettingsStore) {
        if (!ev.contains(key)) {
            ev.put(getPrefValue(ev), key)
        }
    }

    override fun dumpValues(acc: SettingsAccessor, includeProfiles: Boolean): JsonObject? {
        // The empty-string entry holds the main value, and profile ids map to overrides; for
        // example, {"": 5, "2": 7, "3": null} means profile 3 is marked null.
        val map = mutableMapOf<String, JsonElement>("" to prefValueToJson(getPrefValue(acc)))

        if (includeProfiles) {
            for (profileId in AppSettings.profiles.profilesIds.getValue(acc)) {
                val id = profileId.toInt()
                val profileKey = "$key!$id"
                // The X marker is checked first, so it wins over a plain override stored for the
                // same profile.
                if ((acc as SettingsAccessor).contains("${profileKey}X")) {
                    map[id.toString()] = JsonNull
                } else if (acc.contains(profileKey)) {
                    map[id.toString()] = prefValueToJson(acc[profileKey])
                }
            }
        }

        return JsonObject(map)
    }

    override fun loadValues(ev: SettingsStore, data: JsonObject) {
        // Clears the whole group first, so overrides that are not in data do not survive the
        // restore.
        ev.removeGroup(key)

        for ((keyEnd, json) in data) {
            if (keyEnd.isEmpty()) {
                putPrefValue(ev, jsonValueToPrefValue(json.jsonPrimitive))
            } else if (json.jsonPrimitive is JsonNull) {
                // Only the presence of the X key matters for a null override; the 0 stored there
                // just gives the key a value.
                ev.put(0, "$key!${keyEnd}X")
            } else {
                ev.put(jsonValueToPrefValue(json.jsonPrimitive), "$key!$keyEnd")
            }
        }
    }

    override fun subscribe(ev: SettingsStore, callback: () -> Unit): SettingsStore.Subscription {
        val key = key
        val listener: (String) -> Unit = { callback() }
        val lock = ev.subscriptionsLock
        // Track the locks held by this thread to verify lock ordering and report slow acquisitions
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        // Lock order is checked only against the innermost lock this thread holds, and it is
        // skipped when this same lock is taken again.
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        // The push here and the pop in finally must pair up, so the thread's lock stack stays
        // correct even if registration throws.
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        return try {
            synchronized(lock) {
                val subscription = SettingsStore.Subscription(key, ev, listener)
                // The store keeps only a weak reference, so the returned Subscription must stay
                // reachable for the listener to keep firing.
                ev.subscriptions.add(WeakReference(subscription))
                subscription
            }
        } finally {
            // The time covers both waiting for the lock and the work done under it.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            // For example, 450 ms gives 0.45 s, which is over the 0.3 s limit and gets logged,
            // while 300 ms does not.
            if (seconds > 0.3) {
                LockLogger.slowLock(
                        lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    override fun checkMigrationNeeded(acc: SettingsAccessor, allowOverwrite: Boolean): Boolean {
        // With allowOverwrite false and key already stored, this is false whatever legacy keys
        // exist.
        return (allowOverwrite || !acc.contains(key)) && legacyKeys.any { acc.contains(it) }
    }

    override fun migrate(ev: SettingsStore) {
        // any stops at the first legacy key whose value casts and copies only that value, so later
        // keys are ignored and nothing is written if none of them cast.
        legacyKeys.any { castPrefValue(ev[it])?.let { v -> ev.put(v, key); true } ?: false }
    }

    override fun fromPath(path: List<String>, acc: SettingsAccessor?): ISettingsDefinition? {
        // A value definition is a leaf, so any leftover path segment means no match.
        if (path.isNotEmpty()) return null
        return this
    }

    private fun prefValueToJson(it_: Any?): JsonElement {
        // Only these primitive types convert; anything else, null included, throws.
        return when (val it = it_) {
            is Int -> JsonPrimitive(it)
            is Long -> JsonPrimitive(it)
            is String -> JsonPrimitive(it)
            is Float -> JsonPrimitive(it)
            is Double -> JsonPrimitive(it)
            is Boolean -> JsonPrimitive(it)
            else -> throw IllegalStateException("Got unexpected value type: $it")
        }
    }
}
