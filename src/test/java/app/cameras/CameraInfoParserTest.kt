package app.cameras

import com.privobex.app.utils.CameraType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** One camera per line of a camera file; lines that are not cameras are skipped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CameraInfoParserTest {
    @Test
    fun oneCameraPerLineBadLinesSkipped() {
        val text = "{\"lat\":48.1,\"lon\":11.5,\"flg\":3,\"spd\":50}\nnot a camera\n{\"lat\":48.2,\"lon\":11.6,\"flg\":12}"
        val cams = CameraInfoParser.parse(text.toByteArray()).toList()
        assertEquals(listOf(CameraType.SPEED_AND_REDLIGHT, CameraType.SECTION_MIDDLE), cams.map { it.cameraType })
        assertEquals(50, cams[0].speedLimitKmph)
    }
}
