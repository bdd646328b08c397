// Stand-in for the Valentine One ESP client library: confirms the device chosen in ScanDialog and
// hands it to the hosting activity.
package dialogs

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.radar.connection.ConnectType

class ConfirmDialogFragment : DialogFragment() {
    interface Listener {
        fun onDeviceSelected(device: BluetoothDevice, connType: ConnectType)
    }

    @Suppress("DEPRECATION", "MissingPermission")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val device = requireArguments().getParcelable<BluetoothDevice>(DEVICE)!!
        val type = ConnectType.valueOf(requireArguments().getString(TYPE)!!)
        return AlertDialog.Builder(requireContext())
            .setMessage("Connect to ${device.name ?: device.address}?")
            .setPositiveButton("Connect") { _, _ -> (activity as? Listener)?.onDeviceSelected(device, type) }
            .setNegativeButton("Cancel", null)
            .create()
    }

    companion object {
        private const val DEVICE = "device"
        private const val TYPE = "type"

        fun newInstance(device: BluetoothDevice, type: ConnectType) = ConfirmDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(DEVICE, device)
                putString(TYPE, type.name)
            }
        }
    }
}
