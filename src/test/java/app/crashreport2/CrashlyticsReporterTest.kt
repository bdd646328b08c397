package app.crashreport2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The crash reporter that the Application starts records a crash that ends a thread. */
@RunWith(RobolectricTestRunner::class)
class CrashlyticsReporterTest {
    @Test
    fun uncaughtCrashIsRecorded() {
        val crash = IllegalStateException("crash on a worker thread")
        Thread { throw crash }.apply { start() }.join()
        assertTrue(crash in FirebaseCrashlytics.getInstance().crashes)
    }
}
