/*
 * The contract shared by every node in the settings tree, whether a group or a single value. It
 * covers naming and keys, setting up stored values, loading from and dumping to JSON, and UI
 * title, visibility and widget. It also resolves a descendant from a list of path segments.
 */
package com.privobex.app.settings.definitions

import app.settings.ProfileSettingsAccessor
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.helpers.ExportVisItem
import kotlinx.serialization.json.JsonObject

interface ISettingsDefinition {

    val name: String

    val key: String

    val isInternal: Boolean

    fun setupPrefValues(ev: SettingsStore)

    fun loadValues(ev: SettingsStore, data: JsonObject)

    /**
     * The result is nullable, so callers must handle a definition that adds nothing to the dump.
     */
    fun dumpValues(acc: SettingsAccessor, includeProfiles: Boolean): JsonObject?

    fun getTitle(acc: SettingsAccessor): String?

    fun getIsVisible(acc: SettingsAccessor): Boolean

    val supportsProfile: Boolean

    val supportsBackup: Boolean

    fun exportVisItem(acc: SettingsAccessor, profilesViews: List<ProfileSettingsAccessor>): ExportVisItem

    fun getWidget(acc: SettingsAccessor): SettingWidget?

    fun fromPath(path: List<String>, acc: SettingsAccessor? = null): ISettingsDefinition?
}
