/*
 * Holds the custom cameras URL, shown only for the URL source type. Reading normalizes the stored
 * text, writing keeps it unchanged, and the edit widget's summary shows the normalized address.
 */
package com.privobex.app.settings.definitions.cameras.source

import app.cameras.CameraDataDownloader
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.EditTextSettingBase
import com.privobex.app.settings.definitions.common.BaseSVString

class SVSourceUrl(parent: SGCamerasSource) : BaseSVString<String,SGCamerasSource>(parent) {
    override val defaultValue get() = ""
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.parent.enable.getValue(acc) && parent.type.getValue(acc) == SVSourceType.Value.URL


    override val legacyKeys get() = emptyList<String>()
    override val name get() = "url"
    override fun getTitle(acc: SettingsAccessor) = "ExCam Online cameras URL"

    /**
     * The file name is derived from the current normalized URL, so changing the URL changes the
     * reported user file.
     */
    override fun getUserFilesNames(acc: SettingsAccessor) = listOf( CameraDataDownloader.fileNameForDataConfigUrl(getValue(acc)) )
    override fun getValueDescription(acc: SettingsAccessor, value: String) = value
    override fun migrate(ev: SettingsStore) {}

    // Lowercases the scheme and host, strips whitespace and adds https:// when no scheme is given
    override fun prefValueToValue(value:String?): String = (value?:defaultValue)
        .replace(Regex("^([^:/?#]*://)?[^/?#]*")) { it.value.lowercase() }
        .replace(Regex("\\s"), "")
        .let { if (!it.contains("://")) "https://$it" else it }
    override fun valueToPrefValue(value:String) = value


    override fun getWidget(acc: SettingsAccessor): EditTextSettingBase = object : EditTextSettingBase(this){
        override fun getSummary(acc: SettingsAccessor): String = this@SVSourceUrl.getValue(acc)
    }

}
