/*
 * Adapts a string-valued setting to an AndroidX list preference for the settings screen. `create`
 * builds the preference with its key and default. `setup` then takes that same preference and
 * fills in the entries, the summary, the change and long-press handlers and the current title.
 * `update` later finds the preference by key and refreshes the title and visibility. Subclasses
 * can react to a selection by overriding `onChange`, or change when the row shows by overriding
 * `getIsVisible`.
 */
package app.settings.binding

import androidx.preference.ListPreference
import androidx.preference.Preference
import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSV
import app.settings.dialogs.ValueDefDialog
import com.privobex.app.settings.helpers.UpgradedPrefs
import app.settings.screens.SettingsFragment

open class ListPrefDef(
    val valueDef: BaseSV<*, String, *>,
    val items: List<Item>,
    val isIconSpaceReserved: Boolean = false
) : SettingWidget {

    data class Item(
        val value: CharSequence,
        val title: CharSequence
    )

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        return listOf(
            UpgradedPrefs.ListPreference(activity).apply {
                key = valueDef.key
                isIconSpaceReserved = this@ListPrefDef.isIconSpaceReserved
                // The default applies only when nothing is stored yet under this key.
                setDefaultValue(valueDef.defaultPrefValue)
            }
        )
    }

    /** @return true if was handled */
    override fun onDisplayPreferenceDialog(screen: SettingsFragment, acc: SettingsAccessor, preference: Preference): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, preference)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        // This expects the list that `create` returned; an empty list or a different preference
        // type throws.
        val pref = prefs.first() as UpgradedPrefs.ListPreference

        // Titles and values are mapped in the same order, so entry i shows `items[i].title` and
        // stores `items[i].value`.
        pref.entries = items.map { it.title }.toTypedArray()
        pref.entryValues = items.map { it.value }.toTypedArray()

        // Show the title of the selected item, or a fallback when nothing matches
        pref.summaryProvider = Preference.SummaryProvider<ListPreference> { preference ->
            items.firstOrNull { it.value == preference.value }?.title ?: "Not set"
        }

        // The preference calls this listener before it stores the new value, so `pref.value` below
        // still holds the old value; returning true lets the new one be saved.
        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            newValue as CharSequence
            activity.onPreferenceChange(preference, newValue)
            onChange(pref.value, newValue)
            return@OnPreferenceChangeListener true
        }
        // Long-pressing the row opens the per-profile dialog only when the value definition
        // supports profiles; otherwise it does nothing.
        pref.longClickAction = {
            if (valueDef.supportsProfile) {
                ValueDefDialog(activity, valueDef).show()
            }
        }

        updatePref(pref, acc)
    }

    open fun onChange(oldValue: CharSequence, newValue: CharSequence) {}

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the preference is not on this screen, nothing happens.
        val pref = screen.findPreference<ListPreference>(valueDef.key) ?: return
        updatePref(pref, acc)
    }

    fun updatePref(pref: ListPreference, acc: SettingsAccessor) {
        // The dialog reuses the row title, so both update together whenever `update` runs.
        val title = valueDef.getTitle(acc)
        pref.setTitle(title)
        pref.dialogTitle = title
        pref.isVisible = getIsVisible(acc)
    }

    open fun getIsVisible(acc: SettingsAccessor): Boolean {
        return valueDef.getIsVisible(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
