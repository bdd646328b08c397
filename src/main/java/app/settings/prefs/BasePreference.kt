/*
 * Base for a settings widget that shows one non-persistent, clickable preference whose title,
 * summary and visibility come from subclass hooks. create builds the preference and keys it by the
 * concrete class's simple name. setup fills the three fields and attaches a
 * PreferenceActionListener carrying this widget and the activity. update finds the preference
 * again by that same key and refreshes the same three fields.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.binders.PreferenceActionListener
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity

abstract class BasePreference : SettingWidget {
    abstract fun getTitle(acc: SettingsStore): String

    abstract fun getSummary(acc: SettingsAccessor): String?
    open fun isAvailable(acc: SettingsAccessor): Boolean = true

    abstract fun onClicked(activity: SettingsActivity)

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        return listOf(Preference(activity).apply {
            // This key must equal the one update searches for, or refreshes will never find the
            // preference.
            key = this@BasePreference::class.simpleName!!
            isIconSpaceReserved = false
        })
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        // Returning false tells the caller that this widget did not handle the dialog request.
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first().apply {
            isPersistent = false
            // getTitle needs a SettingsStore, so any accessor passed here must be one, or the cast
            // throws ClassCastException.
            title = getTitle(acc as SettingsStore)
            summary = getSummary(acc)
            isVisible = isAvailable(acc)
        }
        pref.onPreferenceClickListener = PreferenceActionListener(1, this@BasePreference, activity)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Returns without change when the screen does not currently hold the preference.
        val pref = screen.findPreference<Preference>(this@BasePreference::class.simpleName!!) ?: return
        pref.title = getTitle(acc as SettingsStore)
        pref.summary = getSummary(acc)
        pref.isVisible = isAvailable(acc)
    }
}
