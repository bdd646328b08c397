/*
 * Maps a setting to one slot of a device settings byte array. Implementers convert between setting
 * values and device integers and give the slot index. The default methods then encode the local
 * value or decode the remote value from that slot.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import app.settings.SettingsAccessor

interface IQuamemexInternalValue<TPrefValue : Any, TValue> : ISettingsValueDefinition<TPrefValue, TValue> {
    fun valueToDeviceValue(acc: SettingsAccessor, value: TValue): Int?
    fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): TValue

    val deviceStorageIdx: Int

    fun getLocalDeviceValue(acc: SettingsAccessor): Int? {
        return valueToDeviceValue(acc, getValue(acc))
    }

    /**
     * Bytes are signed, so a stored 0xFF reaches deviceValueToValue as -1. An index outside the
     * array throws.
     */
    fun getRemoteValue(acc: SettingsAccessor, deviceSettingsData: ByteArray): TValue {
        return deviceValueToValue(acc, deviceSettingsData[deviceStorageIdx].toInt())
    }

    /**
     * Chains getRemoteValue and valueToPrefValue, so it fails in the same cases as getRemoteValue.
     */
    fun getRemotePrefValue(acc: SettingsAccessor, deviceSettingsData: ByteArray): TPrefValue {
        return valueToPrefValue(getRemoteValue(acc, deviceSettingsData))
    }

}
