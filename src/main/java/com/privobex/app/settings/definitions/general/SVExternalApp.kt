/*
 * Defines the setting that holds the package name of the app used by the service-start action,
 * stored as a plain string with "" as the default. It is visible only while actionOnServiceStart,
 * read through AppSettings.general, is anything other than NONE. Its list offers launchable
 * installed apps, keyed by package name and titled by label, and the stored string serves as its
 * own description.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVString

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import app.settings.binding.ListPrefDef

import app.alerts.InstalledAppList

class SVExternalApp(parent: SGGeneral) : BaseSVString<String, SGGeneral>(parent) {
    override val name: String get() {
        return "external_app_pkg"
    }

    override val legacyKeys: List<String> get() {
        return listOf("external_app_package_name")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Select application for the action above"
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.general.actionOnServiceStart.getValue(acc) != SVActionOnServiceStart.Value.NONE
    }

    override val defaultValue: String get() {
        return ""
    }

    override fun getValueDescription(acc: SettingsAccessor, value: String): String {
        return value
    }

    private fun makeItemsList(): List<ListPrefDef.Item> {
        // Wait until the list of installed apps has been loaded
        var appList = InstalledAppList.lastAppList
        // Blocks the calling thread, polling every 10 ms, until InstalledAppList.lastAppList is
        // non-null; getWidget calls this each time it builds the widget.
        while (appList == null) {
            Thread.sleep(10)
            appList = InstalledAppList.lastAppList
        }
        return appList.filter { it.isLaunchable }.map { ListPrefDef.Item(it.packageName, it.label) }
    }

    override fun migrate(ev: SettingsStore) {
        val v = castPrefValue(ev.get(legacyKeys.first()))
        // When castPrefValue gives null for the legacy value, defaultPrefValue is written instead.
        ev.put(v ?: defaultPrefValue, key)
    }

    override fun valueToPrefValue(value: String): String = value
    override fun getWidget(acc: SettingsAccessor): ListPrefDef = ListPrefDef(this, makeItemsList())
    override fun prefValueToValue(value: String?): String = value ?: defaultValue
}
