package app.settings.screens

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.groups.BaseSettingPreference
import com.privobex.app.settings.SettingsActivity

/**
 * The lockouts database counts. They are read off the UI thread by [CameraLoadTask] each time the
 * row is set up; the row shows a loading text until they arrive.
 */
internal class StatsSummaryItem : BaseSettingPreference() {

    /** The counts text; null until the database was read. */
    @Volatile
    var loadingText: String? = null

    override fun prefKey(): String = "lockouts_stats"

    override fun summaryText(acc: SettingsAccessor): String = loadingText ?: "Loading..."

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        super.setup(activity, acc, prefs)
        Thread(CameraLoadTask(this, activity)).start()
    }
}
