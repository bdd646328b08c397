// Stand-in for the Valentine One ESP client library: its device chooser. It lists the Bluetooth
// devices a BleScanner sees and asks to confirm the one tapped (ConfirmDialogFragment).
package dialogs

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.radar.connection.BleScanner
import app.radar.connection.ConnectType
import app.radar.connection.ScanCallback

class ScanDialog : DialogFragment(), ScanCallback {
    private val found = ArrayList<Pair<BluetoothDevice, ConnectType>>()
    private var adapter: ArrayAdapter<String>? = null
    private var scanner: BleScanner? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        this.adapter = adapter
        return AlertDialog.Builder(requireContext())
            .setTitle("Select your V1connection")
            .setAdapter(adapter) { _, which ->
                val (device, type) = found[which]
                ConfirmDialogFragment.newInstance(device, type).show(parentFragmentManager, "V1_CONFIRM_DIALOG_TAG")
                dismiss()
            }
            .setNegativeButton("Cancel", null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        scanner = BleScanner(requireContext()).also {
            it.scanCallback = this
            it.timeoutMs = 30_000
            it.startScan(ConnectType.LE)
        }
    }

    override fun onStop() {
        super.onStop()
        scanner?.stopScan()
        scanner = null
    }

    @Suppress("MissingPermission")
    override fun onDeviceFound(scanner: BleScanner, device: BluetoothDevice, type: ConnectType, rssi: Int) {
        if (found.any { it.first.address == device.address }) return
        found.add(device to type)
        adapter?.add("${device.name ?: "Unknown"} (${device.address})")
    }

    override fun onScanFinished(scanner: BleScanner?) {}
}
