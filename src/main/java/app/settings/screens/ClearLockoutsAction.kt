package app.settings.screens

import android.app.AlertDialog
import app.settings.prefs.BasePreferenceDef
import com.privobex.app.settings.SettingsActivity
import kotlin.jvm.internal.Ref

/**
 * Clears the lockouts database once "Yes" was pressed three times in its confirmation dialog.
 */
internal class ClearLockoutsAction(private val fragment: LockoutsSettingsGroup) :
    BasePreferenceDef("btn_clear_lockouts", "Clear lockouts", "Delete every lockout from the database") {

    override fun onClick(activity: SettingsActivity) {
        val remaining = Ref.IntRef()
        remaining.element = 3
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Confirmation required")
            .setMessage("Are you sure want to clear the lockouts database? You can't undo this. Press \"Yes\" 3 times to proceed.")
            .setPositiveButton("Yes", null)
            .setNegativeButton("No", null)
            .setCancelable(true)
            .create()
        dialog.setOnShowListener(LockoutDialogShowListener(dialog, activity, remaining))
        dialog.show()
    }
}
