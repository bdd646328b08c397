package app.ds1

import com.privobex.app.settings.definitions.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Ds1StatusTest {
    @Test
    fun deviceSettingsBytesAreReadThroughTheDs1Status() {
        val factory = Ds1Status.Ds1StatusFactory.instance
        val size = factory.maxStorageIdx.value + 1
        // A payload that stops short of the highest device-backed setting is no status.
        assertNull(factory.parse(ByteArray(size - 1)))

        val volume = AppSettings.rd.ds1Internal.volume
        val data = ByteArray(size).also { it[volume.deviceStorageIdx] = 7 }
        val status = factory.parse(data) as Ds1Status
        assertEquals(7, volume.getRemoteValue(status, status.rawData))
        // Looked up by key, the device's value wins over the local setting.
        assertEquals(volume.valueToPrefValue(7), status[volume.key])
    }
}
