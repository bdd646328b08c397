package app.audio.control

import app.alerts.handlers.SettingsBoundController
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * Base for the handlers that follow the V1 detector: enabled only while the detector connection
 * type is V1G2, so they are switched on and off with that setting.
 */
abstract class RadarEventHandler : SettingsBoundController() {
    override fun getSettingDefinitions() = listOf(AppSettings.rd.connectionType)

    override fun shouldBeEnabled() =
        AppSettings.rd.connectionType.getValue(settingsStore) == SVConnectionType.Value.V1G2

    override fun activate() {}

    override fun deactivate() {}
}
