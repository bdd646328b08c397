/*
 * Screen for voice control: one category with a widget for each voice setting that yields one,
 * followed by the button explaining the commands.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.AppSettings
import app.settings.api.SettingWidget
import app.settings.widgets.CategoryWidget
import app.settings.SettingsStore

class VoiceSettingsPage : SettingsFragment() {
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        // Settings whose getWidget returns null are left out, and the commands button always comes
        // last.
        val widgets = AppSettings.voice.getAll(acc)
            .mapNotNull { it.getWidget(acc) } + listOf(VoiceCommandsButton())
        return listOf(CategoryWidget(key = "cat_main", title = "Voice control settings", items = widgets))
    }


}
