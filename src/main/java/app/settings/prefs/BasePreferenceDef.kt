/*
 * Base for settings entries that are a single clickable row with a fixed key, title, optional
 * summary and optional icon. create builds the one Preference and tags it with the key. setup
 * fills in its text and icon, sends clicks through PreferenceClickAdapter to handleClick and then
 * onClick, and sets visibility. update later finds the row by that same key to refresh its
 * visibility. Subclasses supply onClick and may narrow getIsVisible.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.settings.api.SettingWidget
import com.privobex.app.settings.SettingsActivity
import app.settings.screens.SettingsFragment
import app.settings.SettingsAccessor

abstract class BasePreferenceDef(
    val key: String,
    val title: String,
    val summary: String? = null,
    val iconResId: Int? = null
) : SettingWidget {
    companion object {
        // Click handler of the preference: runs onClick and consumes the click
        fun handleClick(basePreferenceDef: BasePreferenceDef, activity: SettingsActivity, preference: Preference): Boolean {
            basePreferenceDef.onClick(activity)
            return true
        }
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> = mutableListOf<Preference>().let {
        val preference = Preference(activity, null)
        preference.key = key
        // Icon space is reserved only when an icon is set, so rows without one are not indented.
        preference.isIconSpaceReserved = iconResId != null
        it.add(preference)
        it.toList()
    }

    open fun getIsVisible(acc: SettingsAccessor) = true

    abstract fun onClick(activity: SettingsActivity)

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first()
        pref.title = title
        pref.summary = summary
        if (iconResId != null) pref.setIcon(iconResId)
        pref.onPreferenceClickListener = PreferenceClickAdapter(this, activity)
        pref.isVisible = getIsVisible(acc)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the row is not on the current screen, nothing is refreshed.
        val pref = screen.findPreference<Preference>(key) ?: return
        pref.isVisible = getIsVisible(acc)
    }
}
