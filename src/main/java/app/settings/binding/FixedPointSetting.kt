/*
 * Shows a fixed-point setting as a plain, non-persisted preference whose summary is the current
 * value printed with the definition's precision. A tap opens an edit dialog through
 * EditValueClickListener, whose OK path stores the parsed number and calls updatePref again.
 * update refreshes the row from outside by looking it up by key.
 */
package app.settings.binding

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.dialogs.ValueDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSVFixedPoint
import com.privobex.app.settings.helpers.UpgradedPrefs

// a regular preference item, that must be updated manually using [update] function.
// has custom click handler
class FixedPointSetting(val valueDef: BaseSVFixedPoint<*>) : SettingWidget {

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = valueDef.key
        // The number lives in the definition's store, not the preferences file.
        pref.isPersistent = false
        pref.setDefaultValue(valueDef.defaultPrefValue)
        return listOf(pref)
    }

    /**
     * Returns false regardless of what the base handling returned.
     */
    override fun onDisplayPreferenceDialog(fragment: SettingsFragment, acc: SettingsAccessor, preference: Preference): Boolean {
        super.onDisplayPreferenceDialog(fragment, acc, preference)
        return false
    }

    override fun setup(
        activity: SettingsActivity,
        acc: SettingsAccessor,
        prefs: List<Preference>
    ) {
        val pref = prefs[0] as UpgradedPrefs.Preference
        // Requires acc to be a SettingsStore; any other accessor makes this cast throw.
        pref.onPreferenceClickListener = EditValueClickListener(activity, this, acc as SettingsStore)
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
        val pref = screen.findPreference<Preference>(valueDef.key) ?: return
        updatePref(pref, acc)
    }

    fun updatePref(pref: Preference, acc: SettingsAccessor) {
        pref.title = valueDef.getTitle(acc)
        // For precision 2 the pattern is "%.2f", so 3.14159 shows as "3.14".
        val fmt = "%." + valueDef.precision + "f"
        val str = String.format(fmt, valueDef.getValue(acc))
        pref.summary = str
        pref.isVisible = valueDef.getIsVisible(acc)
    }
}
