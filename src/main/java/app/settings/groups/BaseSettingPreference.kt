package app.settings.groups

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity

abstract class BaseSettingPreference : SettingWidget {
    /**
     * Assigned in create(). Reading it before create() has run throws.
     */
    lateinit var settingsActivity: SettingsActivity

    /**
     * The key used to find this Preference in the parent screen.
     */
    abstract fun prefKey(): String

    /**
     * Return the summary text to display in the Preference row.
     */
    abstract fun summaryText(acc: SettingsAccessor): String

    /**
     * Whether this Preference should be displayed.
     * Override to add a context-dependent visibility rule.
     */
    open fun isEnabled(acc: SettingsAccessor): Boolean = true

    /**
     * Final so that every row gets the key prefKey() returns, which update() needs to find it.
     */
    final override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        settingsActivity = activity
        return listOf(Preference(activity).apply {
            key = prefKey()
            isPersistent = false
            layoutResource = R.layout.preference_long_summary
        })
    }

    /**
     * Sets the initial summary and visibility of the Preference.
     */
    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        // Only the first preference is used, and create() always returns exactly one.
        prefs.first().let { pref ->
            pref.isSelectable = false
            pref.isPersistent = false
            pref.summary = summaryText(acc)
            pref.isVisible = isEnabled(acc)
        }
    }

    /**
     * Refreshes the summary and visibility of the Preference if the screen contains it.
     */
    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Returns without changes when the screen does not contain this row.
        val pref = screen.findPreference<Preference>(prefKey()) ?: return
        pref.summary = summaryText(acc)
        pref.isVisible = isEnabled(acc)
    }
}
