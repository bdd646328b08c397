package app.alerts.handlers

import alerts.audio.AlertAudioController
import android.Manifest
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.DialogInterface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.alerts.PrefFileLocator
import app.cameras.ExCamReader
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.SVConsiderDirection
import com.privobex.app.settings.definitions.cameras.source.SVSourceType
import com.privobex.app.support.PreferenceUserFile
import com.privobex.app.ui.main_activity.MainActivity
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/**
 * A speed camera from the camera file chosen in the settings, alerted while the worker service runs and two GPS
 * fixes drive north towards it.
 */
@RunWith(RobolectricTestRunner::class)
class CameraAlertTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SettingsStore.getInstance()
    private val service = Robolectric.buildService(WorkerService::class.java)

    private fun fix(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = -74.0; speed = 20f; bearing = 0f; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Before
    fun driveTowardsTheCamera() {
        // As the settings page stores a chosen camera file
        val chosen = File.createTempFile("cams", ".txt").apply {
            writeText("{\"_meta\":{\"name\":\"Cams\",\"date\":\"2024-05-01\"}}\n{\"lat\":40.7013,\"lon\":-74.0,\"flg\":1,\"spd\":50}\n")
        }
        ExCamReader.write(chosen, PrefFileLocator(app).fileFor("cams"))
        AppSettings.cameras.source.type.putValue(store, SVSourceType.Value.FILE)
        AppSettings.cameras.source.file.putValue(store, PreferenceUserFile.Value("Cams", "cams"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
    }

    private fun startAndDrive() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        service.create()
        waitUntil { WorkerService.isRunning() }
        locations.simulateLocation(fix(40.700))
        waitUntil { AlertsRepository.alerts.isNotEmpty() }
        locations.simulateLocation(fix(40.701))
    }

    @After
    fun stop() {
        service.stopAndDestroy()
    }

    @Test
    fun speedCameraAheadIsSpokenVibratedAndFlashed() {
        val speedCameras = AppSettings.notifications.speedCameras
        speedCameras.vibration.enable.putValue(store, true)
        speedCameras.flashLight.enable.putValue(store, true)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        val cameras = app.getSystemService(CameraManager::class.java)!!
        shadowOf(cameras).addCamera("0", camera)
        val flashes = AtomicInteger()
        cameras.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                if (enabled) flashes.incrementAndGet()
            }
        }, null)
        startAndDrive()
        // Android's engine reports ready a moment after the app creates it
        waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        Thread.sleep(100)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        waitUntil { tts.spokenTextList.any { it.startsWith("Speed camera ahead in") } }
        waitUntil { flashes.get() > 0 && shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds > 0 }
    }

    @Test
    fun backgroundToneIsLoudAgainOnceTheSpeechEnds() {
        startAndDrive()
        waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        Thread.sleep(100)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val audio = (SourceCoordinator::class.java.getDeclaredField("fetchers").apply { isAccessible = true }
            .get(service.get().processor) as List<*>).filterIsInstance<AlertAudioController>().single()
        waitUntil { tts.spokenTextList.isNotEmpty() }
        // Android's engine reports the utterance done on the main thread
        waitUntil { !audio.toneController.ducked }
    }

    @Test
    fun engineThatFailsToStartIsShutDown() {
        service.create()
        waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        Thread.sleep(100)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.ERROR)
        assertTrue(tts.isShutdown)
    }

    @Test
    fun cameraFacingAcrossTheRoadIsNotAlertedWithOppositeCamerasOn() {
        // A second camera, just before the first, faces east across the road
        ExCamReader.write(File.createTempFile("cams", ".txt").apply {
            writeText("{\"_meta\":{\"name\":\"Cams\",\"date\":\"2024-05-01\"}}\n{\"lat\":40.7013,\"lon\":-74.0,\"flg\":1,\"spd\":50}\n" +
                "{\"lat\":40.7012,\"lon\":-74.0,\"flg\":1,\"spd\":50,\"dir\":[90]}\n")
        }, PrefFileLocator(app).fileFor("cams"))
        AppSettings.cameras.considerDirection.putValue(store, SVConsiderDirection.Value.BIDIRECTIONAL)
        startAndDrive()
        waitUntil { AlertsRepository.alerts.any { it.id == "camera/40.7013_-74.0" && it.isActive } }
        assertFalse(AlertsRepository.alerts.any { it.id == "camera/40.7012_-74.0" && it.isActive })
    }

    @Test
    fun pictureInPictureFromTheBackDialogShowsTheAlertRow() {
        startAndDrive()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { activity.isInPictureInPictureMode }
        // Android recreates the activity in its pinned window
        val pinned = Robolectric.buildActivity(MainActivity::class.java)
            .also { it.get().enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }.setup()
        val rows = pinned.get().findViewById<ViewGroup>(R.id.alertsListPip)!!
        waitUntil {
            val row = rows.getChildAt(0)
            row?.visibility == View.VISIBLE && row.findViewById<TextView>(R.id.textViewPipTitle)?.text == "Spd cam"
        }
        pinned.pause().stop().destroy()
        screen.pause().stop().destroy()
    }

    @Test
    fun alertRowAttachedAgainKeepsOneLayout() {
        startAndDrive()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val rows = screen.get().findViewById<ViewGroup>(R.id.alertsList)!!
        waitUntil { (rows.getChildAt(0) as? ViewGroup)?.childCount ?: 0 > 0 }
        val row = rows.getChildAt(0) as ViewGroup
        val views = row.childCount
        rows.removeView(row)
        rows.addView(row, 0)
        assertEquals(views, row.childCount)
        screen.pause().stop().destroy()
    }
}
