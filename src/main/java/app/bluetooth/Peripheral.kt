package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import app.accessibility.AppAccess
import app.logging.LogConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * One characteristic of one service.
 */
data class Characteristic(val serviceUuid: UUID, val characteristicUuid: UUID)

enum class WriteType { WithResponse, WithoutResponse }

enum class Transport { Auto, Le }

enum class Phy { Le1M, Le2M, LeCoded }

/**
 * Thrown when an operation needs a connection the peripheral does not have.
 */
class NotConnectedException(message: String) : IllegalStateException(message)

/**
 * How a [Peripheral] connects and logs: set by the builder lambda given to its constructor.
 */
class PeripheralConfig {
    var logging: LogConfig = LogConfig()

    /** Runs once services are discovered, before [Peripheral.connect] returns. */
    var onServicesDiscovered: (suspend Peripheral.() -> Unit)? = null
    var transport: Transport = Transport.Le
    var phy: Phy = Phy.Le1M
}

/**
 * A Bluetooth LE device over Android's BluetoothGatt: connect, observe notifications of a
 * characteristic, write to one, ask for an MTU. One GATT operation runs at a time.
 */
@SuppressLint("MissingPermission")
class Peripheral(
    val device: BluetoothDevice,
    configure: (PeripheralConfig) -> Unit = {},
) : BluetoothGattCallback() {

    sealed class State {
        object Connecting : State()
        object Connected : State()
        object Disconnecting : State()

        /** [status] is the GATT status of the disconnect, null before any connection. */
        data class Disconnected(val status: Int? = null) : State()
    }

    val config = PeripheralConfig().also(configure)

    private val _state = MutableStateFlow<State>(State.Disconnected())
    val state: StateFlow<State> = _state

    /** The open GATT connection, null while disconnected. */
    var gatt: BluetoothGatt? = null
        private set

    private val operationLock = Mutex()
    @Volatile private var pending: CompletableDeferred<Int>? = null
    private var servicesDiscovered: CompletableDeferred<Int>? = null
    private val notifications = MutableSharedFlow<Pair<UUID, ByteArray>>(extraBufferCapacity = 64)

    /**
     * Connects, discovers services and runs [PeripheralConfig.onServicesDiscovered]; returns once
     * connected, throws [NotConnectedException] when the link drops first.
     */
    suspend fun connect() {
        if (_state.value == State.Connected) return
        log("Connecting")
        val discovered = CompletableDeferred<Int>()
        servicesDiscovered = discovered
        _state.value = State.Connecting
        val transport = if (config.transport == Transport.Le) BluetoothDevice.TRANSPORT_LE else BluetoothDevice.TRANSPORT_AUTO
        val phy = when (config.phy) {
            Phy.Le1M -> BluetoothDevice.PHY_LE_1M_MASK
            Phy.Le2M -> BluetoothDevice.PHY_LE_2M_MASK
            Phy.LeCoded -> BluetoothDevice.PHY_LE_CODED_MASK
        }
        gatt = device.connectGatt(AppAccess.appContext, false, this, transport, phy)
        val status = discovered.await()
        if (status != BluetoothGatt.GATT_SUCCESS) {
            disconnect()
            throw NotConnectedException("Service discovery failed with status $status")
        }
        config.onServicesDiscovered?.invoke(this)
        _state.value = State.Connected
        log("Connected")
    }

    fun disconnect() {
        val gatt = gatt ?: return
        _state.value = State.Disconnecting
        gatt.disconnect()
    }

    /**
     * Notifications of [characteristic]; collecting enables them on the device.
     */
    fun observe(characteristic: Characteristic): Flow<ByteArray> = notifications
        .onSubscription { enableNotifications(characteristic) }
        .filter { it.first == characteristic.characteristicUuid }
        .map { it.second }

    @Suppress("DEPRECATION")
    suspend fun write(characteristic: Characteristic, data: ByteArray, writeType: WriteType = WriteType.WithoutResponse) {
        config.logging.log(TAG, LogConfig.Level.Events, "write ${characteristic.characteristicUuid}", data)
        gattOperation { gatt ->
            val target = find(gatt, characteristic)
            target.writeType = if (writeType == WriteType.WithResponse) {
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            } else {
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            }
            target.value = data
            gatt.writeCharacteristic(target)
        }
    }

    /**
     * Reads [characteristic] once.
     */
    @Suppress("DEPRECATION")
    suspend fun read(characteristic: Characteristic): ByteArray {
        var target: BluetoothGattCharacteristic? = null
        gattOperation { gatt ->
            target = find(gatt, characteristic)
            gatt.readCharacteristic(target)
        }
        return target?.value ?: ByteArray(0)
    }

    suspend fun requestMtu(mtu: Int) {
        gattOperation { gatt -> gatt.requestMtu(mtu) }
    }

    @Suppress("DEPRECATION")
    private suspend fun enableNotifications(characteristic: Characteristic) {
        gattOperation { gatt ->
            val target = find(gatt, characteristic)
            gatt.setCharacteristicNotification(target, true)
            val descriptor = target.getDescriptor(CLIENT_CONFIG)
                ?: return@gattOperation false
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(descriptor)
        }
    }

    private fun find(gatt: BluetoothGatt, characteristic: Characteristic): BluetoothGattCharacteristic =
        gatt.getService(characteristic.serviceUuid)?.getCharacteristic(characteristic.characteristicUuid)
            ?: throw NoSuchElementException("$characteristic not found on $device")

    /**
     * Starts one GATT operation and waits for its callback; [start] returns false when nothing
     * was started (there is then no callback to wait for).
     */
    private suspend fun gattOperation(start: (BluetoothGatt) -> Boolean) {
        operationLock.withLock {
            val gatt = gatt ?: throw NotConnectedException("$device is not connected")
            val done = CompletableDeferred<Int>()
            pending = done
            if (!start(gatt)) {
                pending = null
                return
            }
            val status = done.await()
            if (status != BluetoothGatt.GATT_SUCCESS) throw IllegalStateException("GATT operation failed with status $status")
        }
    }

    /** Cleared before it completes: the waiting operation, once resumed, may start the next one. */
    private fun complete(status: Int) {
        val done = pending
        pending = null
        done?.complete(status)
    }

    private fun log(message: String) = config.logging.log(TAG, LogConfig.Level.Events, "$device $message")

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
            BluetoothProfile.STATE_DISCONNECTED -> {
                gatt.close()
                this.gatt = null
                servicesDiscovered?.complete(status.takeIf { it != BluetoothGatt.GATT_SUCCESS } ?: BluetoothGatt.GATT_FAILURE)
                val done = pending
                pending = null
                done?.completeExceptionally(NotConnectedException("$device disconnected"))
                _state.value = State.Disconnected(status)
                log("Disconnected ($status)")
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        servicesDiscovered?.complete(status)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = complete(status)

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = complete(status)

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = complete(status)

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = complete(status)

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.value ?: return
        config.logging.log(TAG, LogConfig.Level.Data, "notification ${characteristic.uuid}", value)
        notifications.tryEmit(characteristic.uuid to value.copyOf())
    }

    companion object {
        private const val TAG = "Peripheral"
        private val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
