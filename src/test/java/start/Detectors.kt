package start

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import devices.Alert
import devices.Direction
import devices.Ds1
import devices.GattDetector
import devices.R4
import devices.R8
import devices.V1
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.util.ReflectionHelpers

/**
 * Android's part of the stand-in radar detectors in stubs/devices: Bluetooth on, the bluetooth_le feature, a
 * switched-on detector found by LE scans (bonded, under its name), and a GATT connection to it through
 * Robolectric's Bluetooth shadows. As a real stack does, the GATT callbacks reach the app posted on the main
 * looper, and the detector's notifications reach the app's callback once the app enabled them. The start
 * command's steps `device:<model>` / `device:off` / `alert:...` and the tests go through here.
 */
class Detectors(private val app: Application) {
    private val handler = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /** Each model made so far, by the name a step gives it; a detector switched on again is the same one. */
    private val made = LinkedHashMap<String, GattDetector>()

    /** The detector switched on, its scan result, and its live GATT link. */
    private var on: GattDetector? = null
    private var found: ScanResult? = null
    private var link: BluetoothGatt? = null

    init {
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    /** `device:<model>[,unpaired]` switches that detector on (the one before goes off), `device:off` switches it off;
     * `alert:<band>,<GHz>,<bars>,<front|side|rear>` adds an alert to it, `alert:none` ends them. */
    fun step(step: String) {
        val value = step.substringAfter(':')
        when {
            step == "device:off" -> switchOff()
            step.startsWith("device:") -> value.split(",").let { (model) ->
                switchOn(made.getOrPut(model) { MODELS[model]?.invoke() ?: error("No stand-in detector $model") }, bonded = !value.endsWith(",unpaired"))
            }
            step == "alert:none" -> detector().alerts = emptyList()
            step.startsWith("alert:") -> {
                val (band, ghz, bars, direction) = value.split(",")
                detector().alerts += Alert(band, ghz.toDouble(), bars.toInt(), Direction.valueOf(direction.uppercase()))
            }
            else -> error("Unknown step $step")
        }
    }

    private fun detector() = on ?: error("No stand-in detector is on")

    /** An unbonded detector is found by scans but was never paired with the phone. */
    fun switchOn(detector: GattDetector, bonded: Boolean = true) {
        if (on === detector) return
        switchOff()
        on = detector
        val device = adapter.getRemoteDevice(detector.address)
        shadowOf(device).setName(detector.name)
        shadowOf(device).setBondState(if (bonded) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
        shadowOf(device).setGattConnectionInterceptor { gatt -> handler.postDelayed({ if (on === detector) connect(gatt, detector) }, 100) }
        val result = ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos())
        found = result
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        synchronized(scanner) { scanner.addScanResult(result) }
        // Scans already running see it appear too, and again each second while it advertises.
        handler.post(object : Runnable {
            override fun run() {
                if (on !== detector) return
                for (scan in synchronized(scanner) { scanner.activeScans.toList() }) {
                    val filters = scan.scanFilters()
                    if (filters.isNullOrEmpty() || filters.any { it.matches(result) }) {
                        scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                    }
                }
                handler.postDelayed(this, 1000)
            }
        })
    }

    fun switchOff() {
        val detector = on ?: return
        on = null
        // The shadow scanner keeps what it was given: a switched-off detector is no longer seen.
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        synchronized(scanner) { ReflectionHelpers.getField<MutableSet<ScanResult>>(scanner, "scanResults").remove(found) }
        link?.let { shadowOf(it).notifyDisconnection(detector.address) }
    }

    /** Gives the app's GATT the detector's services and brings the link up. */
    private fun connect(gatt: BluetoothGatt, detector: GattDetector) {
        val shadow = shadowOf(gatt)
        val callback = shadow.gattCallback
        val characteristics = HashMap<UUID, BluetoothGattCharacteristic>()
        for ((uuid, list) in detector.services) {
            val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            for (each in list) {
                val properties = (if (each.notifies) BluetoothGattCharacteristic.PROPERTY_NOTIFY else 0) or
                    (if (each.writable) BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE else 0) or
                    if (each.readable != null) BluetoothGattCharacteristic.PROPERTY_READ else 0
                val characteristic = BluetoothGattCharacteristic(each.uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE)
                // The shadow reads only a characteristic that holds a value.
                @Suppress("DEPRECATION")
                each.readable?.let { characteristic.value = it }
                if (each.notifies) {
                    characteristic.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
                    shadow.allowCharacteristicNotification(characteristic)
                }
                service.addCharacteristic(characteristic)
                characteristics[each.uuid] = characteristic
            }
            shadow.addDiscoverableService(service)
        }
        val notifying = HashSet<UUID>()
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED && link === gatt) {
                    link = null
                    detector.notify = { _, _ -> }
                    detector.disconnected()
                }
                handler.post { callback.onConnectionStateChange(gatt, status, newState) }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                handler.post { callback.onServicesDiscovered(gatt, status) }
            }

            @Suppress("DEPRECATION")
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                val enabled = descriptor.uuid == CLIENT_CONFIG && descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                if (enabled) notifying += descriptor.characteristic.uuid
                handler.post { callback.onDescriptorWrite(gatt, descriptor, status) }
                if (enabled) detector.subscribed(descriptor.characteristic.uuid)
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                handler.post { callback.onMtuChanged(gatt, mtu, status) }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                handler.post { callback.onCharacteristicRead(gatt, characteristic, value, status) }
            }

            @Suppress("DEPRECATION")
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val value = characteristic.value.copyOf()
                handler.post { callback.onCharacteristicWrite(gatt, characteristic, status) }
                detector.written(characteristic.uuid, value)
            }
        })
        detector.notify = { uuid, value ->
            handler.post {
                val characteristic = characteristics.getValue(uuid)
                if (link === gatt && uuid in notifying) {
                    @Suppress("DEPRECATION")
                    characteristic.value = value
                    callback.onCharacteristicChanged(gatt, characteristic, value)
                }
            }
        }
        link = gatt
        shadow.notifyConnection(detector.address)
    }

    override fun toString() = made.entries.joinToString("\n") { (model, detector) ->
        "Stand-in $model (${if (detector === on) "on" else "off"}): $detector"
    }

    companion object {
        /** The stand-in detectors a run can switch on. */
        val MODELS: Map<String, () -> GattDetector> = mapOf("v1" to ::V1, "ds1" to ::Ds1, "r4" to ::R4, "r8" to ::R8)

        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}

/**
 * Android's LE scanner, which takes scans from several threads at once: each detector's session scans from a
 * coroutine thread of its own. Robolectric's keeps its scans in a plain list, so a start and a stop take turns here,
 * as do the host's reads of that list.
 */
@Implements(BluetoothLeScanner::class)
class SharedLeScanner : ShadowBluetoothLeScanner() {
    @Implementation
    override fun startScan(filters: List<ScanFilter>?, settings: ScanSettings?, callback: ScanCallback) =
        synchronized(this) { super.startScan(filters, settings, callback) }

    @Implementation
    override fun stopScan(callback: ScanCallback) = synchronized(this) { super.stopScan(callback) }
}
