package app.settings.prefs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * Opens a page of the system settings: mode 1 the Bluetooth page, where a detector is paired, any
 * other mode the main settings page.
 */
class OpenSettingsClickListener(private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val context = (dialog as Dialog).context
        val action = when (mode) {
            1 -> Settings.ACTION_BLUETOOTH_SETTINGS
            else -> Settings.ACTION_SETTINGS
        }
        context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
