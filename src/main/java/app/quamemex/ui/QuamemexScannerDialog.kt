/*
 * Base dialog that runs a Bluetooth scan while it is visible and lists the devices it finds, one
 * row per address. onStart checks location permission and starts the subclass's scanner, and
 * onStop stops the LE scan. Results arrive through addOrUpdateDevice, which updates the shared
 * list under a lock and notifies the adapter. Taps go to PairDeviceClickHandler. Subclasses supply
 * the scanner and the setting a chosen device is saved to.
 */
package app.quamemex.ui

import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.le.BluetoothLeScanner
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.alerts.PermissionGuard
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.lifecycle.BluetoothScanner
import app.map.lifecycle.BluetoothScanner.DiscoveredDevice
import app.support.AppUtils
import com.privobex.app.R
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import java.util.concurrent.CancellationException

abstract class QuamemexScannerDialog : DialogFragment() {
    /**
     * Hidden at first and shown only if no device has come in 5 s after the dialog was built;
     * cleared in onStop.
     */
    var notFoundView: AppCompatTextView? = null
    private val mainLock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    /**
     * Backing list for the adapter, in discovery order, with one entry per address as kept by
     * addOrUpdateDevice.
     */
    private val devices = ArrayList<DiscoveredDevice>()
    private val handler = Handler(Looper.getMainLooper())
    private val deviceAdapter by lazy { ConnectionResultsAdapter(devices, PairDeviceClickHandler(this)) }
    private val devicesByAddress = LinkedHashMap<String, DiscoveredDevice>()

    abstract val storedConnection: BaseSVQuamemexStoredConnection
    abstract val scanner: BluetoothScanner

    override fun onStart() {
        super.onStart()
        // Without location permission, showMessageDialog cancels the scanner dialog and scanning
        // never starts.
        if (!PermissionGuard.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            showMessageDialog(
                title = "Missing permission",
                message = "Location permission is required for scanning Bluetooth devices. " +
                        "Please grant the permission from the main application screen.",
                updateDialog = EmptyDialogConfigurer,
            )
            return
        }
        // A failure to start the scan is logged, not thrown, which leaves the dialog open with an
        // empty list; CancellationException still propagates.
        try {
            scanner.startScan()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppUtils.logErrorWithCause(this, "Exception suppressed", e)
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
        notFoundView = null
        val scanner = scanner
        try {
            // On API 31 and above the Bluetooth permissions are required before stopScan; if that
            // check throws, it is logged and the scan is not stopped.
            if (Build.VERSION.SDK_INT >= 31) {
                PermissionGuard.requirePermissions(
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                )
            }
            val leScanner: BluetoothLeScanner? = scanner.leScanner
            leScanner?.stopScan(scanner.scanCallback)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppUtils.logErrorWithCause(scanner, "Exception suppressed", e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDevices()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.dialog_quamemex_scanner, null)
        notFoundView = root.findViewById<AppCompatTextView>(R.id.textNotFound)?.apply {
            visibility = android.view.View.GONE
        }
        // After 5000 ms with no devices, the not-found text appears. addOrUpdateDevice hides it
        // again, and onStop removes this check if it is still pending.
        handler.postDelayed({
            if (devices.isEmpty()) notFoundView?.visibility = android.view.View.VISIBLE
        }, 5000)
        root.findViewById<RecyclerView>(R.id.list)?.run {
            adapter = deviceAdapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.apply {
                // With change animations off, a row replaced for a repeated address is redrawn in
                // place.
                supportsChangeAnimations = false
            }
        }
        root.findViewById<AppCompatButton>(R.id.buttonClose)?.setOnClickListener { dismiss() }
        // Both the fragment and the dialog are non-cancelable, so back presses and outside taps
        // don't close it. Only the Close button or a cancel from code does.
        isCancelable = false
        return AlertDialog.Builder(activity)
            .setCancelable(false)
            .setOnCancelListener(this)
            .setOnDismissListener(this)
            .setView(root)
            .create()
    }

    open fun clearDevices() {
        devices.clear()
    }

    fun showMessageDialog(
        title: String,
        message: String,
        updateDialog: AlertDialog.Builder.() -> Unit,
    ) {
        // Cancels the scanner dialog first, so the message replaces it instead of stacking on top.
        dialog?.cancel()
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setNegativeButton("Dismiss") { _, _ -> }
            .apply(updateDialog)
            .show()
    }

    fun addOrUpdateDevice(item: DiscoveredDevice) {
        val lock = mainLock
        // Locks held by the current thread, used to check acquisition order
        val heldLocks = LockRegistry.heldLocks.get()!!
        // Order is checked only against the most recently taken lock, and not when the same lock
        // is taken again.
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        // Pushed before the try, so the finally block pops it even if taking the lock throws.
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread { notFoundView?.visibility = android.view.View.GONE }
                    // Rows are matched by address, so a device seen again replaces its row. For
                    // example, with four rows, a new result for the address at index 2 updates row
                    // 2 instead of adding a fifth row.
                    var index = devices.indexOfFirst { device ->
                        device.address == item.address
                    }
                    if (index >= 0) {
                        devices[index] = item
                        deviceAdapter.notifyItemChanged(index)
                    } else {
                        devices.add(item)
                        index = devices.size - 1
                        deviceAdapter.notifyItemInserted(index)
                    }
                }
            }
        } finally {
            // Timing includes any wait for the lock. For example, 450 ms gives 0.45 s, which is
            // above the 0.3 s limit, so a warning is logged.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                AppUtils.logWarning(
                    lock,
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds),
                )
            }
        }
    }

    companion object {
        val MAIN_LOCK = LockRegistry(this, "main")
    }
}
