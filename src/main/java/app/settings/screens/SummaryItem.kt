package app.settings.screens

import app.settings.groups.BaseSettingPreference
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SummaryItem(private val page: SettingsPackGroup) : BaseSettingPreference() {
    override fun summaryText(acc: SettingsAccessor): String {
        // Keys of this pack contain "!<id>", disallowed ones "!<id>X"
        val prefix = "!${page.groupDef?.profileId ?: 0}"
        val exclPrefix = "${prefix}X"
        // The cast throws if the accessor is not a SettingsStore.
        val values = (acc as SettingsStore).getAll()
        // Keys are matched by their ending, so pack 1 does not count the keys of pack 10, and
        // disallowed keys count in both totals: keys a!3 and b!3X give 2 stored and 1 disallowed.
        var paramCount = values.keys.count { key -> key.endsWith(prefix) || key.endsWith(exclPrefix) }
        val disabledCount = values.keys.count { key -> key.endsWith(exclPrefix) }
        return "$paramCount value${(if (paramCount == 1) " is" else "s are")} stored in this settings pack.\n$disabledCount value${
            (if (disabledCount != 1) "s are" else " is")
        } disallowed from being stored here."
    }

    override fun prefKey(): String = "summary"
}
