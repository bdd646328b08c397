package app.settings.screens

import app.settings.prefs.BasePreferenceDef
import com.privobex.app.settings.SettingsActivity

/**
 * Lets the user pick an exported lockouts file and loads it into the database
 * ([SettingsActivity.ufLoadLockouts]).
 */
internal class ImportLockoutsAction(private val fragment: LockoutsSettingsGroup) :
    BasePreferenceDef("btn_import_lockouts", "Import lockouts", "Load lockouts from an exported file") {

    override fun onClick(activity: SettingsActivity) {
        val picker = activity.ufLoadLockouts
        picker.launcher.launch(picker.mimeType)
    }
}
