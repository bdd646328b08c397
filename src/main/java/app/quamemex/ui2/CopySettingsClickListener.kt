/*
 * Click handler for a SettingsButton: passes the SettingsStore instance and the manager's remote
 * settings to copyRemoteSettings, then shows a toast.
 */
package app.quamemex.ui2

import android.content.Context
import android.view.View
import android.widget.Toast
import app.settings.SettingsStore

class CopySettingsClickListener(
    private val button: SettingsButton,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null remoteSettings makes the click do nothing, with no toast.
        button.mgr.remoteSettings?.let { remote ->
            button.sInternalSettings.copyRemoteSettings(SettingsStore.getInstance(), remote)
            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show()
        }
    }
}
