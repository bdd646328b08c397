/*
 * Sets up process-wide state for the app: attachBaseContext stores the context, picks the crash
 * reporter, records Play Services availability, migrates settings, deletes unreferenced preference
 * files and applies the dark theme. onCreate then, outside the ACRA sender process, registers this
 * object as its own activity lifecycle listener, initializes the reporter, starts a daemon
 * AlertsWorker thread and wipes the byte_array_lru cache. The companion holds the shared values;
 * crashReporter must be assigned in attachBaseContext before onCreate reads it. The start and stop
 * callbacks keep startedActivityCount current.
 */
package com.privobex.app

import alerts.AlertsWorker
import app.alerts.FileNameFilter
import app.alerts.PrefFileLocator
import app.alerts.PreferenceFileFilter
import app.alerts.UserFileNamesCollector
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.bugreport.ThemePresenter
import com.privobex.app.settings.definitions.AppSettings
import app.crashreport2.AcraCrashReporter
import app.crashreport2.CrashlyticsReporter
import app.crashreport2.ErrorReporter
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.deleteRecursively
import org.acra.ACRA
import app.settings.ProfileSettingsAccessor
import app.settings.SettingsStore
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class PrivoBexApplication : Application(), Application.ActivityLifecycleCallbacks {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = base
        // The subject is a fixed string, so this always builds a CrashlyticsReporter.
        crashReporter = when ("firebase") {
            "acra" -> AcraCrashReporter(this)
            "firebase" -> CrashlyticsReporter()
            else -> error { "Unknown crash backend firebase" }
        }
        // Stays null until this runs; afterwards true only when the check returns SUCCESS.
        playServicesAvailable = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(base, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS

        val preferences = SettingsStore.getInstance()
        AppSettings.migrate(preferences, false)
        AppSettings.setupPrefValues(preferences)

        // Delete preference files that belong neither to the settings nor to any profile.
        val fileLocator = PrefFileLocator(base)
        // The main store plus one accessor per profile id, so file names referenced by any profile
        // count as live.
        val accessors = listOf(preferences) + AppSettings.profiles.profilesIds
            .getValue(preferences)
            .map { profileId -> ProfileSettingsAccessor(preferences, profileId) }
        val liveDeviceFileNames = AppSettings.getAllRecurively(preferences)
            .flatMap(UserFileNamesCollector(accessors))
            .toSet()

        // listFiles returns null when the directory is missing, which orEmpty turns into an empty
        // loop; files that pass PreferenceFileFilter but are rejected by FileNameFilter are
        // deleted, and a failed delete is ignored.
        for (file in fileLocator.directory.listFiles()?.asSequence().orEmpty()
            .filter(PreferenceFileFilter)
            .filterNot(FileNameFilter(liveDeviceFileNames))) {
            file.delete()
        }
        ThemePresenter.applyDarkTheme()
    }

    override fun onCreate() {
        super.onCreate()
        // In the ACRA sender process only attachBaseContext's work runs; callbacks, worker thread
        // and cache clearing are skipped.
        if (ACRA.isACRASenderServiceProcess()) {
            return
        }

        registerActivityLifecycleCallbacks(this)
        crashReporter.initialize()
        // Daemon, so this thread alone does not keep the process alive.
        val workerThread = Thread(AlertsWorker())
        workerThread.isDaemon = true
        workerThread.start()

        // Clear the on-disk byte array cache.
        val application = applicationContext
        // Falls back to internal cache when external cache is null; deleteRecursively's false
        // result on failure is ignored.
        val cacheRoot = application.externalCacheDir ?: application.cacheDir
        File(cacheRoot, "byte_array_lru").deleteRecursively()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        // With two activities started and one stopped the count reads 1; zero means no activity is
        // between start and stop.
        startedActivityCount.incrementAndGet()
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount.decrementAndGet()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        lateinit var appContext: Context
        /**
         * Reading this before attachBaseContext throws UninitializedPropertyAccessException; the
         * private setter leaves that method as the only writer.
         */
        lateinit var crashReporter: ErrorReporter
            private set
        var playServicesAvailable: Boolean? = null
        val startedActivityCount: AtomicInteger = AtomicInteger()
    }
}
