package app.ble

import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings

/**
 * Writes the settings a V1 reports in its six user bytes into the stored v1Internal settings,
 * bit for bit as V1SettingsTableView reads them (the inverse of [ByteWriter]).
 */
class V1SettingsWriter(private val rawFrame: ByteArray) {
    private fun bit(index: Int, bit: Int) = rawFrame[index].toInt() and (1 shl bit) != 0

    fun write(ev: SettingsStore) {
        val s = AppSettings.rd.v1Internal
        s.xBandEnabled.putValue(ev, bit(0, 0))
        s.kBandEnabled.putValue(ev, bit(0, 1))
        s.kaBandEnabled.putValue(ev, bit(0, 2))
        s.laserEnabled.putValue(ev, bit(0, 3))
        s.muteTo.putValue(ev, if (bit(0, 4)) MuteState.MUTED_VOLUME else MuteState.ZERO)
        s.bogeyLockLoudAfterMuting.putValue(ev, bit(0, 5))
        s.xKRearMute.putValue(ev, !bit(0, 6))
        s.kuBandEnabled.putValue(ev, !bit(0, 7))
        s.operationMode.putValue(ev, if (bit(1, 0)) RegionCode.USA else RegionCode.EURO)
        s.kVerifierEnabled.putValue(ev, bit(1, 1))
        s.rearLaserEnabled.putValue(ev, bit(1, 2))
        s.customFrequenciesEnabled.putValue(ev, !bit(1, 3))
    }
}
