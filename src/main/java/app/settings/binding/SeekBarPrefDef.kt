/*
 * Adapts an integer setting to a seek-bar preference whose summary text is left to subclasses
 * through `getSummary`. `create` makes the preference with its key and default, and `setup` then
 * sets its range and wires the change and long-press handlers. While the bar is dragged, each new
 * value is shown as the summary and passed to the optional `onChange` callback. `update` looks the
 * preference up by key and recomputes the title, summary and visibility.
 */
package app.settings.binding

import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSV
import app.settings.dialogs.ValueDefDialog
import com.privobex.app.settings.helpers.UpgradedPrefs
import app.settings.screens.SettingsFragment

abstract class SeekBarPrefDef(
    val valueDef: BaseSV<*, Int, *>,
    val max: Int,
    val onChange: ((Int, SettingsStore) -> Unit)? = null
) : SettingWidget {

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        return listOf(
            UpgradedPrefs.SeekBarPreference(activity).apply {
                key = valueDef.key
                isIconSpaceReserved = false
                setDefaultValue(valueDef.defaultPrefValue)
            }
        )
    }

    /** @return true if was handled */
    override fun onDisplayPreferenceDialog(screen: SettingsFragment, acc: SettingsAccessor, preference: Preference): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, preference)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.SeekBarPreference

        // The upper bound is never allowed below the preference's minimum; for example, with max 5
        // and min 10 the bar gets max 10.
        val max = this.max.coerceAtLeast(pref.min)

        if (max != pref.max) {
            pref.max = max
        }
        // With continuous updates, the listener fires on every step of a drag, not only when the
        // bar is released.
        pref.updatesContinuously = true

        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            newValue as Int
            activity.onPreferenceChange(preference, newValue)
            // The summary is built from `newValue` because the preference has not stored it yet
            // when this listener runs.
            pref.summary = getSummary(newValue, acc)
            // This hook receives `activity.settingsEv` rather than the accessor passed to `setup`.
            onChange?.invoke(newValue, activity.settingsEv)
            return@OnPreferenceChangeListener true
        }
        pref.longClickAction = {
            if (valueDef.supportsProfile) {
                ValueDefDialog(activity, valueDef).show()
            }
        }

        updatePref(pref, acc)
    }

    abstract fun getSummary(value: Int, acc: SettingsAccessor): String

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<SeekBarPreference>(valueDef.key) ?: return
        updatePref(pref, acc)
    }

    fun updatePref(pref: SeekBarPreference, acc: SettingsAccessor) {
        pref.setTitle(valueDef.getTitle(acc))
        // This path reads the value the preference already holds, for example when the screen is
        // refreshed.
        pref.summary = getSummary(pref.value, acc)
        pref.isVisible = getIsVisible(acc)
    }

    open fun getIsVisible(acc: SettingsAccessor): Boolean {
        return valueDef.getIsVisible(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
