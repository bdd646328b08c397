/*
 * Shows a camera-type group as one settings row whose summary lists the enabled camera types, with
 * tap and long-press actions attached. create() builds the row, setup() attaches the listeners and
 * fills the row, and update() later refreshes that same row by finding it through groupDef.key.
 * setup() and updatePref() cast the accessor to SettingsStore, so they need a store and not just
 * any accessor.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.cameras.types.SGCamerasTypes
import com.privobex.app.settings.helpers.UpgradedPrefs
import java.util.Locale

class CameraGroupPref(
    val groupDef: SGCamerasTypes
) : SettingWidget {

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val p = UpgradedPrefs.Preference(activity)
        p.setKey(groupDef.key)
        p.setIconSpaceReserved(false)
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
        // An accessor that is not a SettingsStore fails here with ClassCastException before the
        // click listener is set.
        p.onPreferenceClickListener = CamerasTypesClickListener(activity, this, acc as SettingsStore)
        // A long press opens the group dialog only when the group supports profiles; otherwise it
        // does nothing.
        p.longClickAction = {
            if (groupDef.supportsProfile) GroupDefDialog(activity, groupDef).show()
        }
        updatePref(p, acc)
    }

    fun updatePref(p: Preference, acc: SettingsAccessor) {
        p.setTitle(groupDef.getTitle(acc))
        val store = acc as SettingsStore
        // Visible and enabled camera types, comma-separated, first letter capitalized
        val summary = groupDef.getAll(store).asSequence()
            .filter { it.getIsVisible(store) && it.getValue(store) }
            .joinToString(", ") { it.getTitle(store).lowercase(Locale.ROOT) }
            .let { it.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.ROOT) else c.toString() } }
        // Example: enabled, visible types titled Fixed and Mobile give "Fixed, mobile". With none,
        // the join yields an empty string and this fallback is shown.
        val summary2 = if (summary.isEmpty()) "Nothing selected" else summary
        p.setSummary(summary2)
        p.setVisible(groupDef.getIsVisible(acc))
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        updatePref(screen.findPreference(groupDef.key) ?: return, acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) = SettingWidget.defaultShutdown(acc, screen)
}
