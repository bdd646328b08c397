/*
 * Creates two non-persistent preferences whose keys add /primary and /sharing to the value's key,
 * then fills their summaries from the stored keys. setup reads the list from create by position,
 * with index 0 as primary and index 1 as sharing, so create's order must not change. update finds
 * both again by key and rebinds them. It does nothing if either is missing from the screen.
 */
package app.settings.groups

import androidx.preference.Preference
import app.dispatch.SettingsCallbacks
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.binding.PrefCallbacks
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.backup.SVBackupKeys

/**
 * Shows the primary and sharing keys of an SVBackupKeys value
 * as two separate preferences.
 *
 * */
class BackupKeysPreferences(private val valueDef: SVBackupKeys) : SettingWidget {
    /**
     * These keys must stay distinct and stable, since update finds the preferences only by them.
     */
    private val primaryKey = valueDef.key + "/primary"
    private val sharingKey = valueDef.key + "/sharing"

    private fun bindValues(store: SettingsStore, primary: Preference, sharing: Preference) {
        val keys = valueDef.getValue(store)
        // With no stored keys, both summaries are cleared and both rows are hidden rather than
        // shown empty.
        primary.summary = keys?.primary ?: ""
        sharing.summary = keys?.sharing ?: ""

        primary.isVisible = keys != null
        sharing.isVisible = keys != null
    }

    override fun create(
        activity: SettingsActivity,
        acc: SettingsAccessor
    ): List<Preference> {
        val primary = Preference(activity, null)
        primary.key = primaryKey
        primary.isIconSpaceReserved = false

        val sharing = Preference(activity, null)
        sharing.key = sharingKey
        sharing.isIconSpaceReserved = false

        return listOf(primary, sharing)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, preference)
    }

    override fun setup(
        activity: SettingsActivity,
        acc: SettingsAccessor,
        prefs: List<Preference>
    ) {
        // Relies on create returning primary first and sharing second.
        val primary = prefs[0]
        val sharing = prefs[1]

        primary.title = "Primary backup key\n(save it, don't share with anyone)"
        primary.isPersistent = false
        sharing.title = "Sharing key\n(use it to share your settings, it is read-only)"
        sharing.isPersistent = false

        // The two rows get different click handlers, so changing one does not affect the other.
        primary.onPreferenceClickListener = PrefCallbacks(activity)
        sharing.onPreferenceClickListener = SettingsCallbacks(activity)

        // The accessor must be a SettingsStore; otherwise the cast throws.
        val store = acc as SettingsStore
        bindValues(store, primary, sharing)
    }

    override fun shutdown(
        acc: SettingsAccessor,
        screen: SettingsFragment
    ) {
        super.shutdown(acc, screen)
    }

    override fun update(
        acc: SettingsAccessor,
        screen: SettingsFragment
    ) {
        // If the screen does not hold either row, the update is skipped without error.
        val primary = screen.findPreference<Preference>(primaryKey) ?: return
        val sharing = screen.findPreference<Preference>(sharingKey) ?: return

        val store = acc as SettingsStore
        bindValues(store, primary, sharing)
    }

}
