/*
 * Shows a setting whose value is a file the user picks, giving the chosen file's name as the
 * summary. `create` must run first, because it fills the `lateinit` fields `userFile` and
 * `activity`, which later calls read. `setup` then fills in the summary and installs a tap handler
 * that starts the picker and a long-press handler that opens the profile dialog. `update` finds
 * the preference by key and recomputes the summary.
 */
package app.settings.binding

import androidx.preference.Preference
import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSV
import app.settings.dialogs.ValueDefDialog
import com.privobex.app.settings.helpers.UpgradedPrefs
import app.settings.screens.SettingsFragment
import com.privobex.app.support.PreferenceUserFile

class UserFilePrefDef(
    val valueDef: BaseSV<*, *, *>,
    val getUserFile: (SettingsActivity) -> PreferenceUserFile
) : SettingWidget {

    lateinit var userFile: PreferenceUserFile
    lateinit var activity: SettingsActivity

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        // The user file is built from the activity passed here and is kept for the click listener
        // and for reading the summary.
        userFile = getUserFile(activity)
        this.activity = activity
        return listOf(
            UpgradedPrefs.Preference(activity).apply {
                key = valueDef.key
                isIconSpaceReserved = false
            }
        )
    }

    /** @return true if was handled */
    override fun onDisplayPreferenceDialog(screen: SettingsFragment, acc: SettingsAccessor, preference: Preference): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, preference)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference

        updateSummary(pref, acc)

        // A tap starts the file picker through `userFile`.
        pref.onPreferenceClickListener = UserFileClickListener(this)

        pref.longClickAction = {
            if (valueDef.supportsProfile) {
                ValueDefDialog(activity, valueDef).show()
            }
        }
    }

    fun updateSummary(pref: Preference, acc: SettingsAccessor) {
        pref.title = valueDef.getTitle(acc)

        // The accessor must be a `SettingsStore`. The stored value is a JSON string under the
        // file's own preference key. If it is absent or not a string, the summary is "Not
        // selected". A value whose file cannot be resolved through `userFile.settingsActivity` is
        // also dropped to null here and shown as "Not selected".
        pref.summary = ((acc as SettingsStore).get(userFile.preferenceKey) as? String)
            ?.let { PreferenceUserFile.Value.fromJson(it) }
            ?.takeIf { it.getFile(userFile.settingsActivity) != null }
            .let {
                when {
                    it == null -> "Not selected"
                    it.getFile(activity) == null -> "File is missing"
                    else -> it.displayName
                }
            }

        // Unlike the list and seek-bar adapters, visibility here comes straight from the value
        // definition and cannot be overridden.
        pref.isVisible = valueDef.getIsVisible(acc)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>(valueDef.key) ?: return
        updateSummary(pref, acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
