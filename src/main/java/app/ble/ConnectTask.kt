/*
 * Builds a BLE client for one device and picks its scan adapter from the manager's auto-connect
 * type. It attaches a listener that forwards every connection state to the manager's channel and
 * listener. It starts the connection only when Bluetooth and the requested type allow it, then
 * resumes the waiting coroutine with the client.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import app.accessibility.AppAccess
import app.audio.player.AudioController
import app.audio.player.BleClient
import app.radar.connection.BalancedScanAdapter
import app.radar.connection.BluetoothHelper
import app.radar.connection.ConnectType
import app.radar.connection.ConnectionState
import app.radar.connection.ConnectionStateListener
import app.radar.connection.GattClient
import app.radar.connection.LowLatencyScanAdapter
import app.radar.connection.LowPowerScanAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import packet.ScanResultHolder

class EventForwarder(val manager:HwrClient) : ConnectionStateListener {
    override fun onConnectionState(state:ConnectionState) {
        // Each state change gets its own coroutine because sending on the channel may suspend
        // until something receives it.
        GlobalScope.launch {
            val connectionState = state
            manager.channel.send(connectionState)
            // Connected goes only to the channel, while every other state also reaches the
            // manager's listener.
            if (state != ConnectionState.Connected)
                manager.listener.onConnectionState(connectionState)
        }
    }
}

class ConnectTask(val forwarder:DataForwarder,val manager:HwrClient,val device:BluetoothDevice,k:CancellableContinuation<AudioController>) : Runnable {

    val continuation:CancellableContinuation<AudioController> = k

    override fun run() {
        // Drain any events still queued from an earlier connection
        GlobalScope.launch {
            // The drain runs in a separate coroutine, so it is not ordered against the states that
            // the new connection sends later.
            while (!manager.channel.isEmpty)
                manager.channel.receive()
        }
        val context = AppAccess.appContext
        val resultHolder = ScanResultHolder()
        // Ordinal 0 selects the low-power adapter and 1 the balanced one. Any other ordinal, for
        // example 2, falls through to the low-latency adapter.
        val client = when (manager.autoConnectType.ordinal) {
            0 -> BleClient(context,LowPowerScanAdapter(forwarder,resultHolder))
            1 -> BleClient(context,BalancedScanAdapter(forwarder,resultHolder))
            else -> BleClient(context,LowLatencyScanAdapter(forwarder,resultHolder))
        }
        val connectType = manager.autoConnectType
        val stateListener = EventForwarder(manager)
        // Connect only when Bluetooth is available and the requested type is supported
        if (BluetoothHelper.getAdapter(client.context) != null && connectType != ConnectType.Invalid
                && (connectType != ConnectType.LE || client.context.packageManager.hasSystemFeature("android.hardware.bluetooth_le"))) {
            // A connection starts only when the adapter's own type equals the requested type; on a
            // mismatch no connect call is made.
            if (connectType != client.adapter.getConnectType()) {
                client.adapter.getConnectType()
            } else {
                // The cast requires the chosen adapter to be a GattClient, otherwise a
                // ClassCastException leaves run without resuming.
                val gattClient = client.adapter as GattClient
                // The listener list is locked so that the membership check and the add happen
                // together, with no other thread changing the list between them.
                synchronized(gattClient.listeners) {
                    if (!gattClient.listeners.contains(stateListener))
                        gattClient.listeners.add(stateListener)
                }
                client.adapter.connect(client.context,device)
            }
        }
        // The client is returned even when no connection was attempted, for example when no
        // Bluetooth adapter exists.
        continuation.resumeWith(Result.success(client))
    }
}
