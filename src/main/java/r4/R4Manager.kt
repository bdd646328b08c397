package r4

import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.RadarDetectorManager
import app.map.lifecycle.RemotePreferences
import com.privobex.app.events.types.radar.R4AlertTableReceivedEvent
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.R4SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * The R4 detector over Bluetooth LE: its settings are AppSettings.rd.r4Internal, its alerts are
 * [R4Record]s.
 */
object R4Manager : RadarDetectorManager<R4Manager.R4Record, R4Manager.R4Status>() {
    /** The one R4 connection, as the callers that read it from an instance name it. */
    val instance: R4Manager get() = this

    class R4Record(fs: FieldsSet) : FsBackedRecord(fs) {
        object Factory : RecordFactory() {
            override val key: String get() = "R4"
            override val label: String get() = "R4"
            override fun create(fs: FieldsSet): FsBackedRecord = R4Record(fs)
        }
    }

    class R4Status(rawData: ByteArray) : RemotePreferences(rawData) {
        override val definition: ISettingsGroupDefinition get() = AppSettings.rd.r4Internal

        object Factory : RemotePreferencesFactory() {
            override val definition: ISettingsGroupDefinition get() = AppSettings.rd.r4Internal

            // Payloads too short to hold every device-backed setting yield null.
            override fun parse(rawData: ByteArray): RemotePreferences? =
                if (rawData.size < maxStorageIdx.value + 1) null else R4Status(rawData)
        }
    }

    override val svUnit: IQuamemexInternalValue<*, *> get() = AppSettings.rd.r4Internal.operational.speedUnits
    override val settingsRoot: ISettingsGroupDefinition get() = AppSettings.rd.r4Internal
    override val svConnectionName: BaseSVQuamemexStoredConnection get() = AppSettings.rd.r4StoredConnection
    override val supportsSettings: Boolean get() = true

    /** No minimum firmware is known for the R4: every version counts as current. */
    override fun getDeviceStorageIdx2(): Int = 0
    override fun getSettingsSerializer(): RemotePreferences.RemotePreferencesFactory = R4Status.Factory
    override fun getConnectionType2(): SVConnectionType.Value = SVConnectionType.Value.R4
    override fun createAlertParser(): FsBackedRecord.RecordFactory = R4Record.Factory

    override fun onSettingsApplied() {
        R4AlertTableReceivedEvent().submit()
    }

    override fun onStateChanged() {
        R4ConnectionStatusChangeEvent().submit()
    }

    override fun onDeviceReady() {
        R4SettingsChangeEvent().submit()
    }
}
