package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget

/**
 * Contract for screens that build widget categories from a settings store and can be refreshed,
 * deeply or not.
 */
interface PageSource {
    fun getCategories(acc: SettingsStore): List<SettingWidget>

    fun refresh(ev: SettingsStore, deep: Boolean)
}
