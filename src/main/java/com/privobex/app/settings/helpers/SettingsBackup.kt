/*
 * Exports, imports and shares settings as a serializable dump, and provides the dialogs that drive
 * these operations. createDump collects typed values, JSON values and optionally per-profile
 * visibility data, and applyDump writes them back into a store before running migration. The
 * backup functions encode a dump as JSON and send it to SettingsBackupApi, or fetch and decode
 * one. After a create, or a restore by update key, they store the returned update and sharing keys
 * in AppSettings.backup.keys.
 */
package com.privobex.app.settings.helpers

import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout

import androidx.annotation.Keep

import app.settings.ProfileSettingsAccessor
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import callbacks.CancelClickListener
import callbacks.ConfirmShowListener
import callbacks.InputShowListener
import app.settings.callbacks.JsonCodec

import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.backup.SVBackupKeys
import com.privobex.app.support.SettingsBackupApi

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

object SettingsBackup {
    /**
     * Every field defaults to null, so JSON missing any section still decodes. values and vis are
     * var because createDump fills them after construction.
     */
    @Keep
    @Serializable
    data class SettingsDump(
        val intValues: Map<String, Int>? = null,
        val longValues: Map<String, Long>? = null,
        val booleanValues: Map<String, Boolean>? = null,
        val stringValues: Map<String, String>? = null,
        val floatValues: Map<String, Float>? = null,
        val doubleValues: Map<String, Double>? = null,
        var values: JsonObject? = null,
        var vis: ExportVisItem.Root? = null
    ) {
        /**
         * A missing section reads as a new empty map, so getAll and applyDump need no null checks.
         */
        val intValuesMap get() = intValues ?: mutableMapOf()
        val longValuesMap get() = longValues ?: mutableMapOf()
        val booleanValuesMap get() = booleanValues ?: mutableMapOf()
        val stringValuesMap get() = stringValues ?: mutableMapOf()
        val floatValuesMap get() = floatValues ?: mutableMapOf()
        val doubleValuesMap get() = doubleValues ?: mutableMapOf()

        // All typed values as one sequence of key/value entries
        fun getAll() = sequence {
            // Entries come out in this order, from int to double, so a key found in several maps
            // is put once per map in that sequence.
            yieldAll(intValuesMap.entries)
            yieldAll(longValuesMap.entries)
            yieldAll(booleanValuesMap.entries)
            yieldAll(stringValuesMap.entries)
            yieldAll(floatValuesMap.entries)
            yieldAll(doubleValuesMap.entries)
        }
    }

    /**
     * values are always dumped. The vis tree and profile names are added only when dump is true.
     */
    fun createDump(acc: SettingsAccessor, dump: Boolean): SettingsDump {
        val result = SettingsDump(
            mutableMapOf(), mutableMapOf(), mutableMapOf(),
            mutableMapOf(), mutableMapOf(), mutableMapOf()
        )
        if (dump) {
            val profiles = AppSettings.profiles.getProfilesSG(acc)
            // Builds one ProfileSettingsAccessor per profile, in the same order as the names list
            // built below.
            val profileValues = profiles.map { profile ->
                ProfileSettingsAccessor(acc, profile.profileId)
            }

            val vis = AppSettings.exportVisItem(acc, profileValues)
            result.vis = ExportVisItem.Root(profiles.map { it.profileName.getValue(acc) }, vis)
        }
        result.values = AppSettings.dumpValues(acc, true)
        return result
    }

    /**
     * Steps run in this order: typed entries first, then JSON values, then migrate. Migration
     * therefore sees the fully loaded data.
     */
    fun applyDump(ev: SettingsStore, dump: SettingsDump) {
        dump.getAll().forEach { (key, value) ->
            ev.put(value, key)
        }
        dump.values?.let { AppSettings.loadValues(ev, it) }
        AppSettings.migrate(ev, true)
    }

    fun showMessage(activity: SettingsActivity, title: String, text: String) {
        // The dialog is posted to the UI thread, so callers can invoke this from a background
        // coroutine.
        activity.runOnUiThread(MessageDialogTask(activity, title, text))
    }

    fun showConfirmation(activity: SettingsActivity, text: String, processor: suspend () -> String) {
        val dialog = AlertDialog.Builder(activity).apply {
            setTitle("Confirmation required")
            setMessage(text)
            // OK and the neutral button get no click handler here. The dialog, activity and
            // processor are passed to ConfirmShowListener when the dialog is shown.
            // setCancelable(false) stops back presses and outside touches from closing it.
            setPositiveButton("OK", null)
            setNegativeButton("Cancel", CancelClickListener())
            setNeutralButton("Connecting...", null)
            setCancelable(false)
        }.create()
        dialog.setOnShowListener(ConfirmShowListener(dialog, activity, processor))
        dialog.show()
    }

    fun showInputDialog(activity: SettingsActivity, title: String, text: String, processor: suspend (String) -> String) {
        val input = EditText(activity).apply {
            setText("")
            inputType = InputType.TYPE_CLASS_TEXT

            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // The same dialog_margin dimension is used on both sides.
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
            lp.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
            layoutParams = lp
        }

        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(title)
            setMessage(text)

            // The EditText is wrapped in a FrameLayout so its FrameLayout.LayoutParams margins
            // apply.
            setView(FrameLayout(activity).apply {
                addView(input)
            })

            setPositiveButton("OK", null)
            setNegativeButton("Cancel", CancelClickListener())
            setNeutralButton("Connecting...", null)
            setCancelable(false)
        }.create()
        // InputShowListener receives the input field, so the processor can be given its text.
        dialog.setOnShowListener(InputShowListener(dialog, input, activity, processor))
        dialog.show()
    }

    suspend fun createBackup(settings: SettingsStore) {
        // Passes dump = true, so the upload includes profile visibility data and profile names.
        val data = JsonCodec.instance().encodeToString(SettingsDump.serializer(), createDump(settings, true))
        val result = SettingsBackupApi.createBackup(SettingsBackupApi.CreateRequest(data))
        AppSettings.backup.keys.putValue(settings, SVBackupKeys.Value(
            result.update_key,
            result.sharing_key
        ))
    }

    suspend fun restoreBySharingKey(settings: SettingsStore, key: String) {
        // Requires exactly three runs of word characters separated by single spaces. For example,
        // "red blue green" passes, while "red  blue green", "red blue" or a trailing space fails.
        if (!"^\\w+ \\w+ \\w+$".toRegex().matches(key)) {
            throw Exception("The key should be comprised of three English words")
        }

        val result = SettingsBackupApi.getWithSharingKey(SettingsBackupApi.GetWithSharingKeyRequest(
            key
        ))

        // Restoring by sharing key only applies the data and stores no keys.
        applyDump(settings, JsonCodec.instance().decodeFromString(SettingsDump.serializer(), result.data))
    }

    suspend fun restoreByUpdateKey(settings: SettingsStore, key: String) {
        if (!"^\\w+ \\w+ \\w+$".toRegex().matches(key)) {
            throw Exception("The key should be comprised of three English words")
        }

        val result = SettingsBackupApi.getWithUpdateKey(SettingsBackupApi.GetWithUpdateKeyRequest(
            key
        ))

        applyDump(settings, JsonCodec.instance().decodeFromString(SettingsDump.serializer(), result.data))
        // Unlike a sharing-key restore, this also saves the returned update and sharing keys into
        // the store.
        AppSettings.backup.keys.putValue(settings, SVBackupKeys.Value(
            result.update_key,
            result.sharing_key
        ))
    }
}
