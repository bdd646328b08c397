package com.privobex.app.settings.definitions.rd

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.ISGInternalSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** DS1 and R4 settings data copied into the store through the definitions is built back unchanged. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceSettingsRoundTripTest {
    private val store = SettingsStore(RuntimeEnvironment.getApplication())

    private fun <T> roundTrip(group: T, changed: IQuamemexInternalValue<*, *>, deviceValue: Int)
            where T : ISettingsGroupDefinition, T : ISGInternalSettings {
        val values = group.getAllRecurively(store).filterIsInstance<IQuamemexInternalValue<*, *>>().toList()
        // Settings data built from the stored defaults, with one value as the device reports it
        val data = ByteArray(values.maxOf { it.deviceStorageIdx } + 1)
        values.forEach { data[it.deviceStorageIdx] = (it.getLocalDeviceValue(store) ?: 0).toByte() }
        data[changed.deviceStorageIdx] = deviceValue.toByte()
        // The device's side: each key reads its value from the settings data
        val remote = object : SettingsAccessor {
            val byKey = values.associateBy { it.key }
            override fun get(key: String): Any? = byKey[key]?.getRemotePrefValue(this, data)
            override fun contains(key: String) = key in byKey
        }
        group.copyRemoteSettings(store, remote)
        values.forEach { assertEquals(it.key, data[it.deviceStorageIdx].toInt(), it.getLocalDeviceValue(store) ?: 0) }
    }

    @Test
    fun ds1SettingsDataRoundTrips() {
        roundTrip(AppSettings.rd.ds1Internal, AppSettings.rd.ds1Internal.unit.gmt, 17)
        assertEquals(5, AppSettings.rd.ds1Internal.unit.gmt.getValue(store))
    }

    @Test
    fun r4SettingsDataRoundTrips() {
        roundTrip(AppSettings.rd.r4Internal, AppSettings.rd.r4Internal.operational.gmtMode, 15)
        assertEquals(3, AppSettings.rd.r4Internal.operational.gmtMode.getValue(store))
    }
}
