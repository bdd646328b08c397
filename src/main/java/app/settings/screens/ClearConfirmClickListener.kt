/*
 * Click handler for a confirmation dialog that needs several presses. Each press lowers a shared
 * counter and rewrites the message with the presses left. When the counter reaches zero, it starts
 * ClearLockoutsTask on a new thread and dismisses the dialog.
 */
package app.settings.screens

import android.app.AlertDialog
import android.view.View
import com.privobex.app.settings.SettingsActivity
import app.lockouts.ClearLockoutsTask
import kotlin.jvm.internal.Ref

internal class ClearConfirmClickListener(
    private val dialog: AlertDialog,
    private val activity: SettingsActivity,
    private val remaining: Ref.IntRef
) : View.OnClickListener {
    companion object {
        private const val template =
            "Are you sure want to clear the lockouts database? You can't undo this. Press \"Yes\" %d time%s to proceed."
    }

    override fun onClick(view: View) {
        remaining.element -= 1
        // Example: 3 becomes 2 and shows "2 times", 2 becomes 1 and shows "1 time", 1 becomes 0
        // and clears.
        if (remaining.element > 0) dialog.setMessage(String.format(template, remaining.element, if (remaining.element == 1) "" else "s"))
        else {
            Thread(ClearLockoutsTask(activity, 3)).start()
            dialog.dismiss()
        }
    }
}
