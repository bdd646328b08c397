package app.bugreport

import android.Manifest
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import app.altelio.LocationProvider
import app.settings.SettingsStore
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.SVDarkTheme
import com.privobex.app.ui.main_activity.MainActivity
import java.time.LocalDateTime
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** The dark theme setting picks AppCompat's night mode, by the sun in the schedule mode, and the main screen follows it. */
@RunWith(RobolectricTestRunner::class)
class ThemePresenterTest {
    private val store = SettingsStore.getInstance()
    private val theme = AppSettings.display.darkTheme
    private val zone = TimeZone.getDefault()

    private fun modeFor(value: SVDarkTheme.Value): Int {
        theme.putValue(store, value)
        ThemePresenter.applyDarkTheme()
        return AppCompatDelegate.getDefaultNightMode()
    }

    @After
    fun restore() {
        theme.putValue(store, SVDarkTheme.Value.SYSTEM)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        TimeZone.setDefault(zone)
    }

    @Test
    fun settingPicksTheNightMode() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, modeFor(SVDarkTheme.Value.LIGHT))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, modeFor(SVDarkTheme.Value.DARK))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, modeFor(SVDarkTheme.Value.SYSTEM))
        // Without a position the schedule can't tell, and the mode stays
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, modeFor(SVDarkTheme.Value.SCHEDULE))
    }

    @Test
    fun scheduleIsLightByDayAndDarkByNight() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val service = Robolectric.buildService(WorkerService::class.java).create()
        // On the equator, where the sun's local time is now noon, then 3 in the morning
        val hour = LocalDateTime.now().run { hour + minute / 60.0 }
        fun at(localHour: Double): Int {
            val lon = ((localHour - hour) * 15 + 540) % 360 - 180
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 0.0; longitude = lon; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            waitUntil { LocationProvider.current()?.position?.lon?.let { Math.abs(it - lon) < 1e-6 } == true }
            return modeFor(SVDarkTheme.Value.SCHEDULE)
        }
        try {
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, at(12.0))
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, at(3.0))
        } finally {
            service.stopAndDestroy()
        }
    }

    @Test
    fun mainScreenTurnsDarkWhenTheSettingChanges() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        theme.putValue(store, SVDarkTheme.Value.DARK)
        // The presenter applies the setting; AppCompat recreates the activity in the night configuration
        waitUntil { screen.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES }
        screen.pause().stop().destroy()
    }
}
