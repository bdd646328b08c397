package app.ble

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings

/**
 * Copy of the V1's six user bytes that the stored v1Internal settings are written into, bit for
 * bit as V1SettingsTableView reads them. Byte 0: bit 0 X, 1 K, 2 Ka, 3 laser, 4 mute-to, 5 bogey
 * lock loud, 6 X/K rear mute (inverted), 7 Ku (inverted). Byte 1: bit 0 operation mode, 1 K
 * verifier, 2 rear laser, 3 custom frequencies (inverted).
 */
class ByteWriter(rawFrame: ByteArray) {
    val bytes: ByteArray = rawFrame.copyOf()

    fun write(acc: SettingsAccessor) {
        val s = AppSettings.rd.v1Internal
        setBit(0, 0, s.xBandEnabled.getValue(acc))
        setBit(0, 1, s.kBandEnabled.getValue(acc))
        setBit(0, 2, s.kaBandEnabled.getValue(acc))
        setBit(0, 3, s.laserEnabled.getValue(acc))
        setBit(0, 4, s.muteTo.getValue(acc) == MuteState.MUTED_VOLUME)
        setBit(0, 5, s.bogeyLockLoudAfterMuting.getValue(acc))
        setBit(0, 6, !s.xKRearMute.getValue(acc))
        setBit(0, 7, !s.kuBandEnabled.getValue(acc))
        setBit(1, 0, s.operationMode.getValue(acc) == RegionCode.USA)
        setBit(1, 1, s.kVerifierEnabled.getValue(acc))
        setBit(1, 2, s.rearLaserEnabled.getValue(acc))
        setBit(1, 3, !s.customFrequenciesEnabled.getValue(acc))
    }

    private fun setBit(index: Int, bit: Int, on: Boolean) {
        val value = bytes[index].toInt()
        bytes[index] = (if (on) value or (1 shl bit) else value and (1 shl bit).inv()).toByte()
    }
}
