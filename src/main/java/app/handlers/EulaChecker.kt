/*
 * Sends the user to the EULA screen until an acceptance date is stored in settings. Only onResume
 * acts, and permission results go to the shared helper.
 */
package app.handlers

import android.content.Intent
import android.content.res.Configuration
import app.components.ActivityCallbacks
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.eula_activity.EulaActivity
import com.privobex.app.ui.main_activity.MainActivity

class EulaChecker(val activity: MainActivity) : ActivityCallbacks {
    override fun onCreate() {}

    override fun onPostCreate(){}
    override fun onPause(){}
    override fun onDestroy(){}

    /**
     * This runs on every resume. If the user returns from EulaActivity while the stored acceptance
     * date is still empty, the screen is started again. Once the date is non-empty, nothing
     * happens.
     */
    override fun onResume() {
        // Show the EULA screen while it has not been accepted
        if (AppSettings.internal.eulaAcceptanceDate.getValue(SettingsStore.getInstance()).isEmpty()) {
            activity.startActivity(Intent(activity, EulaActivity::class.java))
        }
    }

    override fun onStop(){}
    override fun onRestart(){}
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)
    }
}
