package app.handlers

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import app.settings.SettingsStore
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVActionOnServiceStart
import com.privobex.app.ui.main_activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** The app chosen for "Action on service start" opens when the worker service starts. */
@RunWith(RobolectricTestRunner::class)
class ExternalAppLauncherTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun chosenAppOpensOnServiceStartWithThisAppInPictureInPicture() {
        val navigation = "com.example.navigation"
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = navigation
            applicationInfo = ApplicationInfo().apply { packageName = navigation; uid = 10123 }
        })
        val main = ComponentName(navigation, "$navigation.MainActivity")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val store = SettingsStore.getInstance()
        AppSettings.general.actionOnServiceStart.putValue(store, SVActionOnServiceStart.Value.FOREGROUND_PIP)
        AppSettings.general.externalAppPackageName.putValue(store, navigation)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val service = Robolectric.buildService(WorkerService::class.java).create()
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component == main } }
        // The other app covers this one: Android tells the activity that the user leaves it
        screen.userLeaving()
        assertTrue(screen.get().isInPictureInPictureMode)

        service.stopAndDestroy()
        screen.pause().stop().destroy()
    }
}
