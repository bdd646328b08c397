// Stand-in for the Valentine One ESP client library: the V1connection LE link. It writes ESP
// frames to the V1connection's "client out" characteristic, reads the V1's frames from its
// notifications, decodes them with storage.LogUtils.decodeRecord and hands alert tables and display
// data to its BleDataListener.
package app.radar.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.audio.player.BleDataListener
import app.dispatch.ActionRunnable
import bytes.PacketBuffer
import messages.BlockClickListener
import messages.Id02Packet
import messages.Id43Packet
import messages.Id65Packet
import messages.Id67Packet
import messages.PrefChangeListener
import packet.ByteArrayBuilder
import packet.ByteSequence
import packet.ScanResultHolder
import packet.alertCount
import packet.alertIndex
import packet.toChannelFrame
import radio.sweep.ChannelFrame
import storage.LogUtils
import java.util.UUID

abstract class GattClient(
    val dataListener: BleDataListener,
    val resultHolder: ScanResultHolder,
) : BluetoothGattCallback() {
    val listeners: MutableList<ConnectionStateListener> = ArrayList()

    private val handler = Handler(Looper.getMainLooper())
    private val buffer = PacketBuffer()
    private val writes = ArrayDeque<Pair<ByteArray, ((String?) -> Unit)?>>()
    private val pending = ArrayList<Pair<Int, (ByteSequence?, String?) -> Unit>>()
    private val rows = arrayOfNulls<ChannelFrame>(15)
    private var gatt: BluetoothGatt? = null
    private var writing = false
    private var connected = false

    /**
     * The Bluetooth connection priority this adapter asks for once connected.
     */
    abstract val connectionPriority: Int

    fun getConnectType(): ConnectType = ConnectType.LE

    fun connect(context: Context, device: BluetoothDevice) {
        notify(ConnectionState.Connecting)
        gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
    }

    fun disconnect() {
        val gatt = gatt
        if (gatt == null) {
            notify(ConnectionState.Disconnected)
            return
        }
        notify(ConnectionState.Disconnecting)
        handler.post(MultiActionTask(gatt, 0))
    }

    /**
     * Writes a frame; [done] gets null once the write went out, or the error text.
     */
    fun write(frame: ByteArray, done: ((String?) -> Unit)?) {
        synchronized(writes) {
            writes.addLast(frame to done)
            if (writing) return
            writing = true
        }
        writeNext()
    }

    /**
     * Writes a request and hands [answer] the first frame with [responseId] (or an error packet)
     * the V1 sends back.
     */
    fun request(frame: ByteArray, responseId: Int, answer: (ByteSequence?, String?) -> Unit) {
        val entry = responseId to answer
        synchronized(pending) { pending.add(entry) }
        // A request already answered (or failed with the link) isn't answered again when its write fails.
        write(frame) { error -> if (error != null && synchronized(pending) { pending.remove(entry) }) answer(null, error) }
    }

    /**
     * Writes the next queued frame, if no write is out. The frame stays at the head of the queue
     * while it is out; onCharacteristicWrite takes it off.
     */
    fun writeNext() {
        val next = synchronized(writes) {
            writes.firstOrNull() ?: run { writing = false; null }
        } ?: return
        val gatt = gatt
        val characteristic = gatt?.getService(SERVICE)?.getCharacteristic(CLIENT_OUT)
        @Suppress("DEPRECATION")
        val sent = characteristic != null && run {
            characteristic.value = next.first
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            gatt.writeCharacteristic(characteristic)
        }
        if (!sent) {
            synchronized(writes) { writes.removeFirst() }
            next.second?.invoke("V1 isn't connected")
            writeNext()
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val done = synchronized(writes) { writes.removeFirstOrNull() }
        done?.second?.invoke(if (status == BluetoothGatt.GATT_SUCCESS) null else "Write failed with status $status")
        handler.post(ActionRunnable(this, 1))
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                gatt.requestConnectionPriority(connectionPriority)
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                val state = when {
                    status == BluetoothGatt.GATT_SUCCESS -> ConnectionState.Disconnected
                    connected -> ConnectionState.Lost
                    else -> ConnectionState.Failed
                }
                connected = false
                gatt.close()
                this.gatt = null
                failPending("V1 isn't connected")
                notify(state)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        val characteristic = gatt.getService(SERVICE)?.getCharacteristic(V1_OUT)
        val descriptor = characteristic?.getDescriptor(CLIENT_CONFIG)
        if (status != BluetoothGatt.GATT_SUCCESS || descriptor == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(characteristic, true)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(descriptor)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        if (descriptor.uuid == CLIENT_CONFIG && status == BluetoothGatt.GATT_SUCCESS) {
            connected = true
            notify(ConnectionState.Connected)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        receive(characteristic.value ?: return)
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        receive(value)
    }

    /**
     * Collects bytes until a whole frame (its length byte plus six) is held, then decodes it.
     */
    fun receive(bytes: ByteArray) {
        for (b in bytes) {
            if (buffer.size == 0 && b != ByteSequence.START) continue
            if (buffer.size == buffer.data.size) buffer.clear()
            buffer.add(b)
            if (buffer.size >= 5 && buffer.size == (buffer.get(4).toInt() and 0xFF) + 6) {
                val packet = LogUtils.decodeRecord(resultHolder, buffer, resultHolder.deviceType)
                buffer.clear()
                if (packet != null) dispatch(packet)
            }
        }
    }

    private fun dispatch(packet: ByteSequence) {
        resultHolder.deviceType = packet.deviceType
        when (packet) {
            is ByteArrayBuilder -> dataListener.onDisplayUpdate(packet)
            is Id43Packet -> onAlertRow(packet)
            is BlockClickListener, is Id65Packet, is Id67Packet -> failPending("V1 refused the request (packet 0x%02X)".format(packet.packetId))
        }
        val answer = synchronized(pending) {
            val index = pending.indexOfFirst { it.first == packet.packetId }
            if (index < 0) null else pending.removeAt(index).second
        }
        answer?.invoke(packet, null)
    }

    /**
     * Rows of one table arrive one per frame; the table goes out once every row of it is held.
     * A count of 0 is the empty table.
     */
    private fun onAlertRow(packet: ByteSequence) {
        val count = packet.alertCount()
        if (count == 0) {
            rows.fill(null)
            dataListener.onTableUpdate(emptyList())
            return
        }
        val index = packet.alertIndex()
        if (index < 1 || index > count) return
        rows[index - 1] = packet.toChannelFrame()
        if ((0 until count).all { rows[it] != null }) {
            dataListener.onTableUpdate((0 until count).map { rows[it]!! })
            rows.fill(null)
        }
    }

    private fun failPending(error: String) {
        val answers = synchronized(pending) { pending.map { it.second }.also { pending.clear() } }
        answers.forEach { it(null, error) }
    }

    private fun notify(state: ConnectionState) {
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onConnectionState(state) }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("92a0aff4-9e05-11e2-aa59-f23c91aec05e")
        val V1_OUT: UUID = UUID.fromString("92a0b2ce-9e05-11e2-aa59-f23c91aec05e")
        val CLIENT_OUT: UUID = UUID.fromString("92a0b6d4-9e05-11e2-aa59-f23c91aec05e")
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** Response ids of the requests the client makes. */
        const val RESP_VERSION = 0x02
        const val RESP_USER_BYTES = 0x12
    }
}

/** Link that asks for the low-power connection priority. */
class LowPowerScanAdapter(dataListener: BleDataListener, resultHolder: ScanResultHolder) : GattClient(dataListener, resultHolder) {
    override val connectionPriority: Int get() = BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER
}

/** Link that asks for the balanced connection priority. */
class BalancedScanAdapter(dataListener: BleDataListener, resultHolder: ScanResultHolder) : GattClient(dataListener, resultHolder) {
    override val connectionPriority: Int get() = BluetoothGatt.CONNECTION_PRIORITY_BALANCED
}

/** Link that asks for the high (low-latency) connection priority. */
class LowLatencyScanAdapter(dataListener: BleDataListener, resultHolder: ScanResultHolder) : GattClient(dataListener, resultHolder) {
    override val connectionPriority: Int get() = BluetoothGatt.CONNECTION_PRIORITY_HIGH
}
