package quamemex

import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.RadarDetectorManager
import app.map.lifecycle.RemotePreferences
import com.privobex.app.events.types.radar.R8AlertTableReceivedEvent
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.R8SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * The R8 detector over Bluetooth LE: its settings are AppSettings.rd.r8Internal, its alerts are
 * [R8Record]s.
 */
object QuamemexManager : RadarDetectorManager<QuamemexManager.R8Record, QuamemexManager.R8Status>() {
    /** The one R8 connection, as the callers that read it from an instance name it. */
    val instance: QuamemexManager get() = this

    class R8Record(fs: FieldsSet) : FsBackedRecord(fs) {
        object Factory : RecordFactory() {
            override val key: String get() = "R8"
            override val label: String get() = "R8"
            override fun create(fs: FieldsSet): FsBackedRecord = R8Record(fs)
        }
    }

    class R8Status(rawData: ByteArray) : RemotePreferences(rawData) {
        override val definition: ISettingsGroupDefinition get() = AppSettings.rd.r8Internal

        object Factory : RemotePreferencesFactory() {
            override val definition: ISettingsGroupDefinition get() = AppSettings.rd.r8Internal

            // Payloads too short to hold every device-backed setting yield null.
            override fun parse(rawData: ByteArray): RemotePreferences? =
                if (rawData.size < maxStorageIdx.value + 1) null else R8Status(rawData)
        }
    }

    override val svUnit: IQuamemexInternalValue<*, *> get() = AppSettings.rd.r8Internal.operational.speedUnits
    override val settingsRoot: ISettingsGroupDefinition get() = AppSettings.rd.r8Internal
    override val svConnectionName: BaseSVQuamemexStoredConnection get() = AppSettings.rd.r8StoredConnection
    override val supportsSettings: Boolean get() = true

    /** No minimum firmware is known for the R8: every version counts as current. */
    override fun getDeviceStorageIdx2(): Int = 0
    override fun getSettingsSerializer(): RemotePreferences.RemotePreferencesFactory = R8Status.Factory
    override fun getConnectionType2(): SVConnectionType.Value = SVConnectionType.Value.R8
    override fun createAlertParser(): FsBackedRecord.RecordFactory = R8Record.Factory

    override fun onSettingsApplied() {
        R8AlertTableReceivedEvent().submit()
    }

    override fun onStateChanged() {
        R8ConnectionStatusChangeEvent().submit()
    }

    override fun onDeviceReady() {
        R8SettingsChangeEvent().submit()
    }
}
