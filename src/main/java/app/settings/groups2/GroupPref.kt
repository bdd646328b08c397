/*
 * Shows a settings group as one row that opens a sub-screen on tap and, where the group supports
 * profiles, a group dialog on long press. Subclasses change the summary and visibility by
 * overriding getSummary() and getIsVisible(). updatePref() calls both on every setup() and
 * update().
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.helpers.UpgradedPrefs

open class GroupPref(
    val groupDef: BaseSG<*>,
    val iconResId: Int? = null,
    val makeFragment: (() -> SettingsFragment)
) : SettingWidget {

    /**
     * Null means the row has no summary line.
     */
    open fun getSummary(acc: SettingsAccessor): String? = null

    open fun getIsVisible(acc: SettingsAccessor): Boolean =
        groupDef.getIsVisible(acc)

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val p = UpgradedPrefs.Preference(activity)
        p.setKey(groupDef.key)
        // Space for an icon is kept only when setup() will set one, so rows without an icon are
        // not indented.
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
        val p = prefs.first() as UpgradedPrefs.Preference
        if (iconResId != null) p.setIcon(iconResId)
        // A new fragment is made on each tap, and returning true marks the click as handled.
        p.onPreferenceClickListener = Preference.OnPreferenceClickListener { activity.setFragment(makeFragment()); true }
        p.longClickAction = {
            if (groupDef.supportsProfile) GroupDefDialog(activity, groupDef).show()
        }
        updatePref(p, acc)
    }

    fun updatePref(p: Preference, acc: SettingsAccessor) {
        p.setTitle(groupDef.getTitle(acc))
        p.setSummary(getSummary(acc))
        p.setVisible(getIsVisible(acc))
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the row is not on this screen, the update is skipped.
        updatePref(screen.findPreference(groupDef.key) ?: return, acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) = SettingWidget.defaultShutdown(acc, screen)

}
