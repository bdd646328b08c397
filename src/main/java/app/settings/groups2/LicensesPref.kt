/*
 * Adds a fixed "Licenses and agreements" row that opens the screen built by makeFragment when
 * tapped. Unlike the group rows, it uses a plain Preference with no long-press action. It reads
 * nothing from the settings, so its title and summary never change.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity

class LicensesPref(
    private val iconResId: Int?,
    private val makeFragment: () -> SettingsFragment
) : SettingWidget {

    /**
     * update() looks the row up by this key, so the key must stay unique on the screen.
     */
    private val key = "licenses"
    private val title = "Licenses and agreements"
    private val summary: String? = null

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val p = Preference(activity)
        p.setKey(key)
        p.setIconSpaceReserved(iconResId != null)

        return listOf(p)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        SettingWidget.defaultOnDisplayPreference(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val p = prefs.first()
        p.setTitle(title)
        p.setSummary(summary)
        if (iconResId != null) p.setIcon(iconResId)
        p.onPreferenceClickListener = Preference.OnPreferenceClickListener { activity.setFragment(makeFragment()); true }
        p.setVisible(true)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // Only visibility is refreshed here, and the row stays shown whatever the settings hold.
        val p: Preference = screen.findPreference(key) ?: return
        p.setVisible(true)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) = SettingWidget.defaultShutdown(acc, screen)
}
