/*
 * Hosts the detector control screen. At creation it warns when Bluetooth is off or fine location
 * permission is missing. While started, it holds a session from the shared V1ConnectionManager:
 * onStart acquires it and onStop releases it, so the session lives only while the screen is
 * visible. Permission results go on to PermissionGuard. When the ConfirmDialogFragment listener
 * reports a chosen device, its name, address and connection type are saved to settings before
 * connect is called.
 */
package com.privobex.app.ui.v1_activity

import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ble.V1ConnectionManager
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVV1StoredConnection
import androidx.core.content.ContextCompat
import app.radar.connection.BluetoothHelper
import app.radar.connection.ConnectType
import dialogs.ConfirmDialogFragment
import listeners.BluetoothDisabledClickListener
import listeners.PermissionDialogListener
import app.alerts.PermissionGuard
import scope.ScopeOwner
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore

class V1ControlActivity : AppCompatActivity(), ConfirmDialogFragment.Listener, ScopeOwner {

    private var bluetoothAvailable: Boolean = false
    /**
     * A single shared manager instance, fetched once when the activity object is built.
     */
    private val v1Manager = V1ConnectionManager.getInstance()
    /**
     * Non-null only between onStart and onStop; onStart checks it so that a second session is not
     * acquired while one is held.
     */
    private var pollingHandle: V1ConnectionManager.Session? = null
    override val lifecycleManager = CoroutineThreadScope(this)
    override val managerHandle = lifecycleManager.awaitScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme)

        setContentView(R.layout.activity_v1)

        var adapter = BluetoothHelper.getAdapter(this)

        // This records whether an adapter exists and is switched on. When it is not, onStart does
        // not acquire a session.
        bluetoothAvailable = (adapter?.isEnabled == true)

        if (!bluetoothAvailable) {
            AlertDialog.Builder(this)
                .setTitle("Bluetooth not enabled")
                .setMessage("Bluetooth needs to be enabled in order to continue")
                .setPositiveButton("OK", BluetoothDisabledClickListener(this))
                .setCancelable(false)
                .create()
                .show()
        }

        // The two dialogs do not depend on each other, so both can appear at once when Bluetooth
        // is off and the permission is missing.
        val needCheckPermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED

        if (needCheckPermission) {
            AlertDialog.Builder(this)
                .setTitle("Missing permission")
                .setMessage("Location permission is required for Bluetooth connections")
                .setPositiveButton("OK", PermissionDialogListener(this, 0))
                .setCancelable(false)
                .create()
                .show()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results go to PermissionGuard after the superclass has handled them.
        PermissionGuard.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onStart() {
        super.onStart()

        // Checked again here instead of relying on the value from onCreate, since Bluetooth can be
        // switched on or off while the activity is stopped.
        bluetoothAvailable = (BluetoothHelper.getAdapter(this)?.isEnabled == true)
        if (!bluetoothAvailable) return
        if (pollingHandle == null) {
            pollingHandle = v1Manager.acquireSession()
        }
    }

    override fun onStop() {
        super.onStop()
        pollingHandle?.release()
        // Cleared so that the next onStart acquires a fresh session.
        pollingHandle = null

    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is stopped only in onDestroy, which comes after the last onStop.
        lifecycleManager.stop()
    }

    /**
     * Builds the views again; each one reads its state afresh when attached.
     */
    fun refreshAll() {
        setContentView(R.layout.activity_v1)
    }

    override fun onDeviceSelected(device: BluetoothDevice, connType: ConnectType) {
        AppSettings.rd.v1StoredConnection.putValue(
            SettingsStore.getInstance(),
            SVV1StoredConnection.Value.create(
                device.name,
                device.address,
                when (connType) {
                    ConnectType.SPP -> SVV1StoredConnection.Value.ConnectionType.SPP
                    ConnectType.LE -> SVV1StoredConnection.Value.ConnectionType.LE
                    // An invalid type returns from onDeviceSelected itself, so nothing is saved
                    // and connect is not called.
                    ConnectType.Invalid -> return
                }
            )
        )
        v1Manager.connect()
    }
}
