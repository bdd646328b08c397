/*
 * Runs as a Boolean callback and, only when given true, shows a dialog that sends the user to the
 * system settings to allow the Nearby Devices permission. The message is joined into one line
 * before it is shown.
 */
package app.alerts

import app.support.AppUtils

class BluetoothPermissionHandler internal constructor(private val host: BluetoothPermissions) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            AppUtils.showPermissionDialog(
                    host.activity,
                    "Highway Radar doesn't have permission to work with Bluetooth.\nTo continue, please go to the application page in the system settings,\nselect \"Permissions\", and choose \"Allow\" for the \"Nearby Devices\" \npermission."
                            .replace("\n", " ").trim()
            )
        }
    }
}
