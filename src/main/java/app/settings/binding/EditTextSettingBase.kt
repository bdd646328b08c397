/*
 * Binds a string setting definition to one persisted EditTextPreference. create builds the
 * preference with the definition's key and default, and setup wires change forwarding and the
 * long-press profile dialog, then fills the labels. update later refreshes the same labels by
 * finding the preference through its key. Subclasses only supply the summary text; visibility
 * comes from the definition unless getIsVisible is overridden.
 */
package app.settings.binding

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.ValueDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.helpers.UpgradedPrefs
import androidx.preference.EditTextPreference

@Suppress("Deprecation")
abstract class EditTextSettingBase(val valueDef: BaseSV<*, String, *>) : SettingWidget {

    override fun create(
        activity: SettingsActivity,
        acc: SettingsAccessor
    ): List<Preference> {
        val pref = UpgradedPrefs.EditTextPreference(activity)
        pref.key = valueDef.key
        // Persisted like the other widgets, so the text stays in the preferences file; changes
        // also reach the activity through the listener below.
        pref.isPersistent = true
        // Applies only when the key has no stored value yet.
        pref.setDefaultValue(valueDef.defaultPrefValue)

        return listOf(pref)
    }

    open fun getIsVisible(acc: SettingsAccessor): Boolean {
        return valueDef.getIsVisible(acc)
    }

    override fun onDisplayPreferenceDialog(fragment: SettingsFragment, acc: SettingsAccessor, preference: Preference): Boolean {
        super.onDisplayPreferenceDialog(fragment, acc, preference)
        return false
    }

    abstract fun getSummary(acc: SettingsAccessor): String

    override fun setup(
        activity: SettingsActivity,
        acc: SettingsAccessor,
        prefs: List<Preference>
    ) {
        // Assumes prefs is the list create returned, whose single item is this editor type.
        val pref = prefs[0] as UpgradedPrefs.EditTextPreference
        // forward value changes to the activity
        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            activity.onPreferenceChange(preference, newValue)
            // Returning true lets the preference store the new text after the activity has seen
            // it.
            true
        }
        // Long press opens the profile dialog only for definitions that support profiles;
        // otherwise it does nothing.
        pref.longClickAction = {
            if (valueDef.supportsProfile)
                ValueDefDialog(activity, valueDef).show()
        }
        updatePref(pref, acc)
    }

    override fun shutdown(acc: SettingsAccessor, fragment: SettingsFragment) {
        super.shutdown(acc, fragment)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Screens without this key are skipped silently.
        val pref = screen.findPreference<EditTextPreference>(valueDef.key) ?: return
        updatePref(pref, acc)
    }

    fun updatePref(pref: EditTextPreference, acc: SettingsAccessor) {
        val title = valueDef.getTitle(acc)
        pref.title = title
        pref.dialogTitle = title
        pref.summary = getSummary(acc)
        pref.isVisible = getIsVisible(acc)
    }
}
