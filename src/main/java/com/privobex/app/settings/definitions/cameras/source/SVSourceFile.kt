/*
 * Stores the picked cameras source file as a string preference, serialized with dump, rebuilt with
 * fromJson, and written as an empty string for null. It is shown only for the FILE source type, is
 * excluded from profiles and backups, and reports the file's store name as its user file.
 */
package com.privobex.app.settings.definitions.cameras.source

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.UserFilePrefDef
import com.privobex.app.settings.definitions.common.BaseSVString
import com.privobex.app.support.PreferenceUserFile

class SVSourceFile(parent: SGCamerasSource) : BaseSVString<PreferenceUserFile.Value?, SGCamerasSource>(parent) {
    override val defaultValue get() = null
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.parent.enable.getValue(acc) && parent.type.getValue(acc) == SVSourceType.Value.FILE
    override val legacyKeys get() = emptyList<String>()
    override val name get() = "file"
    override fun getTitle(acc: SettingsAccessor) = "Cameras source file (ExCam format)"

    override fun getValueDescription(acc: SettingsAccessor, value: PreferenceUserFile.Value?): Nothing? = null

    /**
     * Returns an empty list when no file is set, because listOfNotNull drops the null store name.
     */
    override fun getUserFilesNames(acc: SettingsAccessor): List<String> = listOfNotNull(getValue(acc)?.storeName)

    override val supportsProfile: Boolean get() = false
    override val supportsBackup: Boolean get() = false

    override fun migrate(ev: SettingsStore) {}

    override fun prefValueToValue(value:String?): PreferenceUserFile.Value? = value?.let { PreferenceUserFile.Value.fromJson(it) }
    override fun valueToPrefValue(value:PreferenceUserFile.Value?) = value?.dump() ?: ""

    override fun getWidget(acc: SettingsAccessor) = UserFilePrefDef(this) { it.ufCamerasDatabase }

}
