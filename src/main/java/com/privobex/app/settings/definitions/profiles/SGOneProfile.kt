/*
 * Represents one settings pack by its number and keeps per-pack copies of other settings under
 * keys made of the setting key, "!" and the pack id, with a trailing "X" marking that setting as
 * blocked for the pack. The add, allow and block methods rewrite these suffixed keys for every
 * profile friend of a setting, each time under the store's state lock through withLock. delete and
 * clear instead sweep all stored keys by suffix, and delete also takes the id out of the parent's
 * id list so SGProfiles stops building this pack. Group-wide save, block and clear are passed on
 * to the store with the pack id.
 */
package com.privobex.app.settings.definitions.profiles

import android.os.SystemClock


import quamemex.QuamemexManager
import r4.R4Manager

import app.ble.V1ConnectionManager

import app.ds1.Ds1Connection

import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import app.settings.groups2.ProfileSettingsGroup

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SGOneProfile(parent: SGProfiles, val profileId: Int): BaseSG<SGProfiles>(parent) {
    /**
     * The group name is the id as text, so pack 3 is named "3"; SGProfiles.loadBatch finds each
     * pack's backup entry under this name.
     */
    override val name: String
        get() = profileId.toString()

    val profileName = SVProfileName(this)
    val addToInDrive = SVAddToInDrive(this)

    val pushDetectorSettings = SVPushDetectorSettings(this)

    /**
     * Only when the pack asks for a detector push: the connected detector's manager is flagged,
     * and other connection types set nothing.
     */
    fun onPostActivate(acc: SettingsAccessor) {
        if (pushDetectorSettings.getValue(acc).not()) return
        when (AppSettings.rd.connectionType.getValue(acc)) {
            SVConnectionType.Value.V1G2 -> V1ConnectionManager.instance.needsSettingsPush = true
            SVConnectionType.Value.DS1 -> Ds1Connection.instance.needsSettingsPush = true
            SVConnectionType.Value.R4 -> R4Manager.needsSettingsPush = true
            SVConnectionType.Value.R8 -> QuamemexManager.needsSettingsPush = true
            else -> {}
        }
    }

    /**
     * Only the pack's own three values are members; its copies of other settings are reached by
     * key suffix, not through this list.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
        profileName, addToInDrive, pushDetectorSettings
    )

    override fun getTitle(acc: SettingsAccessor): String {
        return profileName.getValue(acc)
    }

    override fun getWidget(acc: SettingsAccessor): ProfileSettingsGroup {
        return ProfileSettingsGroup(this)
    }

    /**
     * For a friend with key "k" in pack 2, drops the blocked marker "k!2X" if present and stores
     * the current value under "k!2", so the pack now carries that value.
     */
    fun addPreference(ev: SettingsStore, valueDef: BaseSV<*, *, *>) {
        val props = valueDef.getProfileFriends(ev)
        withLock(ev) {
            props.forEach {
                val prefKey = it.key + "!" + profileId
                val prefKeyLocked = prefKey + "X"
                if (ev.contains(prefKeyLocked))
                    ev.remove(prefKeyLocked)
                ev.put(it.getPrefValue(ev), prefKey)
            }
        }
    }

    /**
     * Nulls each friend's blocked marker in one editor applied once after the loop; any stored
     * "k!id" copy is left as it is.
     */
    fun allowPreference(ev: SettingsStore, valueDef: BaseSV<*, *, *>) {
        val props = valueDef.getProfileFriends(ev)
        withLock(ev) {
            val editor = ev.prefs.edit()
            props.forEach {
                val prefKey = it.key + "!" + profileId
                val needLocking = prefKey + "X"
                ev.writeToEditor(needLocking, null, editor)
            }
            editor.apply()
        }
    }

    /**
     * Swaps a stored copy for a blocked marker: "k!id" is removed and "k!idX" is written;
     * checkBlocked tests only that the marker exists, not its value.
     */
    fun blockPreference(ev: SettingsStore, valueDef: BaseSV<*, *, *>) {
        val props = valueDef.getProfileFriends(ev)
        withLock(ev) {
            props.forEach {
                val prefKey = it.key + "!" + profileId
                val prefKeyLocked = prefKey + "X"
                ev.remove(prefKey)
                ev.put(0, prefKeyLocked)
            }
        }
    }

    fun delete(ev: SettingsStore) {
        // The id leaves the parent list first, so getProfileSGById returns null for this pack from
        // here on.
        val idsList = parent.profilesIds.getValue(ev)
        parent.profilesIds.putValue(ev, idsList.filter { it != profileId })

        // Removes the pack's own name, in-drive switch and push flag by their keys.
        getAll(ev).forEach { ev.remove(it.key) }

        val suffix = "!" + profileId
        val blockedSuffix = "!" + profileId + "X"
        withLock(ev) {
            val editor = ev.prefs.edit()
            // The keys are copied to a list first, so the walk runs over a snapshot rather than
            // the live map while the editor is written.
            ev.values.keys.toList()
                .asSequence()
                .filter {
                    // For pack 1, "k!1" matches the plain suffix and "k!1X" the blocked one, while
                    // "k!11" and "k!21" match neither, so other packs' keys are untouched.
                    it.endsWith(suffix) || it.endsWith(blockedSuffix)
                }.forEach {
                    ev.writeToEditor(it, null, editor)
                }
            editor.apply()
        }
    }

    fun addAllPreferences(ev: SettingsStore, groupDef: BaseSG<*>) {
        ev.saveGroupValues(profileId, groupDef)
    }

    /**
     * True when the pack holds a stored copy of the setting, whatever its value.
     */
    fun checkStored(acc: SettingsAccessor, valueDef: BaseSV<*, *, *>): Boolean {
        return acc.contains(valueDef.key + "!" + profileId)
    }

    /**
     * Compares the pack's stored copy with the setting's current pref value; a missing copy reads
     * as null and matches only a null pref value.
     */
    fun checkIsSameValueStored(acc: SettingsAccessor, valueDef: BaseSV<*, *, *>): Boolean {
        return acc.get(valueDef.key + "!" + profileId) == valueDef.getPrefValue(acc)
    }

    fun checkBlocked(acc: SettingsAccessor, valueDef: BaseSV<*, *, *>): Boolean {
        return acc.contains(valueDef.key + "!" + profileId + "X")
    }

    fun blockAllPreferences(ev: SettingsStore, groupDef: BaseSG<*>) {
        ev.setGroupDefaults(groupDef, profileId)
    }

    fun allowAllPreferences(ev: SettingsStore, groupDef: BaseSG<*>) {
        ev.clearGroup(groupDef, profileId)
    }

    /**
     * Unlike delete, only keys ending in "!id" are cleared, so blocked markers and the id in the
     * parent list remain.
     */
    fun clear(ev: SettingsStore) {
        val suffix = "!" + profileId
        withLock(ev) {
            val editor = ev.prefs.edit()
            ev.values.keys.toList().asSequence().filter {
                it.endsWith(suffix)
            }.forEach {
                ev.writeToEditor(it, null, editor)
            }
            editor.apply()
        }
    }

    // Runs the block under the store's lock, checking lock order and reporting holds longer than 0.3s
    private inline fun withLock(ev: SettingsStore, block: () -> Unit) {
        val lock = ev.stateLock
        val held = LockRegistry.heldLocks.get()!!
        // Order is checked only when another lock is already held, so taking the same lock again
        // skips the check.
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                block()
            }
        } finally {
            // Worked numbers: 450 ms elapsed gives 0.45 s, above 0.3, and is reported; exactly 300
            // ms gives 0.3 and is not.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Popped in finally so the held list stays balanced even when the block throws.
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
