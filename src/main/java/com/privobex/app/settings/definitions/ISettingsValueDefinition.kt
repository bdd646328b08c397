/*
 * A single stored setting with two forms. TPrefValue is the stored form and TValue the form in
 * use, and the two convert into each other. It also declares its migration from legacyKeys and
 * lets callers subscribe to changes.
 */
package com.privobex.app.settings.definitions

import app.settings.SettingsAccessor
import app.settings.SettingsStore

interface ISettingsValueDefinition<TPrefValue: Any, TValue>: ISettingsDefinition {

    /**
     * This reads through the shared SettingsStore instance rather than an accessor the caller
     * supplies.
     */
    val value: TValue
        get() = getValue(SettingsStore.getInstance())

    fun getUserFilesNames(acc: SettingsAccessor): List<String>

    fun checkMigrationNeeded(acc: SettingsAccessor, allowOverwrite: Boolean): Boolean

    fun migrate(ev: SettingsStore)

    fun getPrefValue(acc: SettingsAccessor): TPrefValue

    /**
     * The input is nullable, so every implementation must map a null pref value to some TValue.
     */
    fun prefValueToValue(value: TPrefValue?): TValue

    fun valueToPrefValue(value: TValue): TPrefValue

    fun putPrefValue(ev: SettingsStore, newValue: TPrefValue)

    fun getValue(acc: SettingsAccessor): TValue

    fun putValue(ev: SettingsStore, newValue: TValue)

    fun subscribe(ev: SettingsStore, callback: () -> Unit): SettingsStore.Pruner

    val legacyKeys: List<String>

    fun getValueDescription(acc: SettingsAccessor, value: @kotlin.jvm.JvmSuppressWildcards TValue): String?
}
