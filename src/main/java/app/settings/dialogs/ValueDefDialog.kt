/*
 * Shows a cancelable, full-screen dialog holding a ProfileControlView bound to a single valueDef.
 * The dialog is built lazily and reused, and it appears only when the activity's settingsEv holds
 * at least one profile id.
 */
package app.settings.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSV
import app.ui.profilecontrol.ProfileControlView

class ValueDefDialog(val settingsActivity: SettingsActivity, val valueDef: BaseSV<*, *, *>) {
    /**
     * Created on first access; later show() calls reuse this dialog and its view.
     */
    val dialog: Lazy<AlertDialog> = lazy {
        val builder = AlertDialog.Builder(settingsActivity)
        builder.apply {
            setCancelable(true)

            val container = ProfileControlView(settingsActivity, null)
            container.valueDef = valueDef

            setView(container)
        }
        builder.create()
    }


    fun show() {
        val profilesIds = AppSettings.profiles.profilesIds.getValue(settingsActivity.settingsEv)
        // An empty profile list gives only a toast and no dialog.
        if (profilesIds.isEmpty()) {
            Toast.makeText(settingsActivity, "No settings packs configured", Toast.LENGTH_SHORT).show()
            return
        }

        dialog.value.show()
        // Layout is forced to fill the screen after show(), once the window's views exist. Each !!
        // throws if parentPanel or custom is missing.
        dialog.value.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.value.window?.findViewById<View>(R.id.parentPanel)!!.layoutParams!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.value.window?.findViewById<View>(R.id.custom)!!.layoutParams!!.height = ViewGroup.LayoutParams.MATCH_PARENT


    }
}
