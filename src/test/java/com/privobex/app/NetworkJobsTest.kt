package com.privobex.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.settings.SettingsStore
import app.settings.actions.CreateBackupAction
import app.settings.actions.LoadSharedAction
import app.settings.actions.ReplaceSettingsAction
import app.settings.actions.UpdateBackupAction
import app.settings.prefs.CameraDatabaseUpdatePreference
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.backup.SVBackupKeys
import com.privobex.app.settings.definitions.cameras.source.SVSourceType
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.MeasurementUnits
import java.io.File
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import server.World

/**
 * The jobs that talk to servers, each as a user meets it, against the stand-in server (the hosts file and the
 * trusted certificate come from the build: surefire's argLine and the HostTrust listener).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val store = SettingsStore.getInstance()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private var server: StandInServer? = null
    private var service: ServiceController<WorkerService>? = null
    private val screens = ArrayList<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { screens += it }.get()

    private fun serve(world: World) {
        server = StandInServer.start(world, folder.root)
    }

    @After
    fun stop() {
        service?.stopAndDestroy()
        screens.forEach { it.pause().stop().destroy() }
        server?.close()
        // The settings store outlives a test in the sandbox.
        AppSettings.crowdSourced.useSabre.putValue(store, true)
        AppSettings.crowdSourced.serverHost.putValue(store, "")
        AppSettings.general.enableBugReporting.putValue(store, false)
        AppSettings.general.units.putValue(store, MeasurementUnits.US)
        AppSettings.aircraft.enable.putValue(store, true)
        AppSettings.backup.keys.putValue(store, null)
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "")
        AppSettings.cameras.enable.putValue(store, true)
        AppSettings.cameras.types.speed.putValue(store, true)
        AppSettings.cameras.source.type.putValue(store, SVSourceType.Value.TILES)
    }

    /** Lets a tenth of a second pass, on the real clock (the app's own threads) and the main looper's alike. */
    private fun tick() {
        Thread.sleep(100)
        looper.idleFor(Duration.ofMillis(100))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOfNotNull((view as? TextView)?.text?.toString())
    }

    /** The main screen with the worker service running, the driver heading north at 40.7005,-74.0. */
    private fun driving(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "Jan 1, 2026")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = open(MainActivity::class.java)
        service = Robolectric.buildService(WorkerService::class.java).create()
        listOf(40.7, 40.7005).forEach(::fix)
        return activity
    }

    /** A GPS fix at [lat],-74.0, heading north at 20 m/s; then a second passes for the app to take it in. */
    private fun fix(lat: Double) {
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = -74.0; speed = 20f; bearing = 0f; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        repeat(10) { tick() }
    }

    @Test
    fun policeAndHazardsFromTheCrowdShowInTheAlertsCard() {
        serve(World(reports = listOf(
            World.Report("p1", "POLICE", lat = 40.703, lon = -74.0, minutesAgo = 3.0, thumbsUpMinutesAgo = listOf(1.0)),
            World.Report("p2", "POLICE", lat = 40.7031, lon = -74.0001, minutesAgo = 2.0),
            World.Report("h1", "HAZARD", "HAZARD_ON_ROAD_POT_HOLE", 40.7022, -74.0, street = "Test Avenue", minutesAgo = 5.0),
            // Older than the 30 minutes a police report shows
            World.Report("p3", "POLICE", lat = 40.706, lon = -74.0, minutesAgo = 60.0),
        )))
        // As the user does in Settings: SABRE off, the server's name given
        AppSettings.crowdSourced.useSabre.putValue(store, false)
        AppSettings.crowdSourced.serverHost.putValue(store, "crowd.example")
        val activity = driving()
        val card = activity.findViewById<View>(R.id.alertsCard)!!
        waitUntil { "x2" in texts(card) && "Pot holes, Test Avenue" in texts(card) }
        assertEquals(1, texts(card).count { it == "Police" })
        assertTrue(texts(card).let { it[it.indexOf("Police") + 1] }.startsWith("Confirmed"))
        waitUntil { activity.findViewById<ImageView>(R.id.serviceStatusCrowdsourced)!!.imageTintList?.defaultColor == Color.GREEN }
        assertFalse(activity.findViewById<View>(R.id.annunciator)!!.isShown)
    }

    @Test
    fun policeHelicopterNearTheDriverShowsAndOneFarAwayDoesNot() {
        serve(World(aircraft = listOf(
            World.Aircraft("a1", "helicopter", 40.705, -74.0, altitudeFt = 200.0, manufacturer = "Bell", model = "407",
                owner = "Police Dept", threat = "dangerous"),
            // About 31 miles west, inside the tiles around the driver's
            World.Aircraft("a2", "helicopter", 40.7, -74.6, manufacturer = "Airbus", model = "H125", owner = "State Police"),
        )))
        val card = driving().findViewById<View>(R.id.alertsCard)!!
        waitUntil { "Police Dept" in texts(card) }
        assertEquals(listOf("Helicopter", "Police Dept"), texts(card).let { it.subList(it.indexOf("Helicopter"), it.indexOf("Helicopter") + 2) })
        assertTrue("Bell 407" in texts(card))
        assertFalse("State Police" in texts(card))
    }

    /** The dialog on top, once it shows [text]. */
    private fun dialogShowing(text: String): AlertDialog {
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { text in texts(it.window!!.decorView) } == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Taps OK on the confirmation or input dialog on top and waits for the answer's message. */
    private fun confirm(answer: String) {
        looper.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        dialogShowing(answer).dismiss()
    }

    @Test
    fun settingsBackupIsCreatedUpdatedRestoredAndSharedSettingsLoad() {
        serve(World(backups = listOf(World.Backup("quiet harbor lantern", "amber river falcon",
            Json.parseToJsonElement("""{"values":{"aircraft":{"enable":{"":false}}}}""").jsonObject))))
        val activity = open(SettingsActivity::class.java)

        CreateBackupAction().onClicked(activity)
        confirm("Backup successfully created")
        val keys = AppSettings.backup.keys.getValue(store)!!
        assertTrue(keys.primary.matches(Regex("\\w+ \\w+ \\w+")) && keys.sharing.matches(Regex("\\w+ \\w+ \\w+")))

        AppSettings.general.units.putValue(store, MeasurementUnits.METRIC)
        UpdateBackupAction().onClicked(activity)
        confirm("Backup updated successfully")
        AppSettings.general.units.putValue(store, MeasurementUnits.US)
        ReplaceSettingsAction().onClicked(activity)
        confirm("Backup successfully restored")
        assertEquals(MeasurementUnits.METRIC, AppSettings.general.units.getValue(store))

        LoadSharedAction().onClicked(activity)
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<EditText>().first().setText("amber river falcon")
        confirm("Settings successfully loaded")
        assertFalse(AppSettings.aircraft.enable.getValue(store))
        assertEquals(keys, AppSettings.backup.keys.getValue(store))
    }

    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun failedBackupShowsTheErrorAndLetsTheUserTryAgain() {
        serve(World())
        AppSettings.backup.keys.putValue(store, SVBackupKeys.Value("lost key here", "other lost key"))
        val activity = open(SettingsActivity::class.java)
        ReplaceSettingsAction().onClicked(activity)
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        confirm("No backup has this key")
        waitUntil { confirmation.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled }
        assertTrue(confirmation.isShowing)
    }

    @Test
    fun voiceBugReportReachesTheServerWithTheAppState() {
        serve(World(reports = listOf(World.Report("p1", "POLICE", lat = 40.703, lon = -74.0, minutesAgo = 3.0))))
        AppSettings.crowdSourced.useSabre.putValue(store, false)
        AppSettings.crowdSourced.serverHost.putValue(store, "crowd.example")
        AppSettings.general.enableBugReporting.putValue(store, true)
        val activity = driving()
        waitUntil { "Police" in texts(activity.findViewById(R.id.alertsCard)!!) }
        sendVoiceBugReport(activity)
        waitUntil { activity.findViewById<View>(R.id.recButtonSubmit) == null }

        val report = File(folder.root, "report-1")
        assertEquals(setOf("api_key", "sig", "app_version_code", "gz_app_state.gz", "gz_config.gz", "voice_message.gz", "app_state.json"),
            report.list()!!.toSet())
        val state = Json.parseToJsonElement(File(report, "app_state.json").readText()).jsonObject
        assertTrue(state["alerts"].toString().contains("police/p1"))
        assertTrue(state["settings"].toString().contains("\"enable_bug_reporting\":{\"\":true}"))
    }

    /** Opens the bug report form from the bottom card, records, stops and submits. */
    private fun sendVoiceBugReport(activity: MainActivity) {
        activity.findViewById<View>(R.id.buttonBugReport)!!.performClick()
        waitUntil { activity.findViewById<View>(R.id.recButtonStopRecording)?.isShown == true }
        activity.findViewById<View>(R.id.recButtonStopRecording)!!.performClick()
        waitUntil { activity.findViewById<View>(R.id.recButtonSubmit)?.isShown == true }
        activity.findViewById<View>(R.id.recButtonSubmit)!!.performClick()
    }

    @Test
    fun bugReportTheServerCantTakeIsRetriedThenRecordedAsFailed() {
        // The server can't keep reports: their folder is a file
        server = StandInServer.start(World(), folder.newFile())
        AppSettings.general.enableBugReporting.putValue(store, true)
        val activity = driving()
        sendVoiceBugReport(activity)
        // Ten tries, 38.5 s of pauses between them
        waitUntil(seconds = 60) { activity.findViewById<View>(R.id.recButtonSubmit) == null }
        val crashlytics = FirebaseCrashlytics.getInstance()
        assertEquals("Version 3.0.1 (update 7) (3000107 bug report) (failed to submit)", crashlytics.recordedExceptions.last().message)
        assertTrue("reportAppState" in crashlytics.customKeys && "voiceMessage" in crashlytics.customKeys)
    }

    /** Test Avenue runs north through the driver's area, a speed camera on it ahead; the area's risk score is 3. */
    private val tileWorld = World(
        cameras = listOf(World.Camera(40.704, -74.0, speedLimitKmh = 50, street = "Test Avenue")),
        riskAreas = listOf(World.RiskArea(40.69, -74.01, 40.71, -73.99, score = 3)),
        roads = listOf(World.Road("Test Avenue", 50, listOf(listOf(40.69, -74.0), listOf(40.72, -74.0)))),
    )

    /**
     * The texts of the alert row that [description] shows: type, description, distance, extra. (An earlier test's
     * cameras may show for a moment: the sandbox keeps the last cameras a source emitted.)
     */
    private fun alertRow(card: View, description: String) = texts(card).let { it.subList(it.indexOf(description) - 1, it.indexOf(description) + 3) }

    @Test
    fun speedCameraAheadFromTheTilesShowsWhileCamerasAlertsAndItsTypeAreOn() {
        serve(tileWorld)
        val card = driving().findViewById<View>(R.id.alertsCard)!!
        waitUntil { "Test Avenue" in texts(card) }
        assertEquals("Speed camera", alertRow(card, "Test Avenue")[0])
        assertEquals("31 mph", alertRow(card, "Test Avenue")[3])

        AppSettings.cameras.enable.putValue(store, false)
        fix(40.701)
        waitUntil { "Test Avenue" !in texts(card) }
        AppSettings.cameras.enable.putValue(store, true)
        fix(40.7015)
        waitUntil { "Test Avenue" in texts(card) }
        AppSettings.cameras.types.speed.putValue(store, false)
        fix(40.702)
        waitUntil { "Test Avenue" !in texts(card) }
    }

    @Test
    fun camerasDatabaseFromTheUrlIsDownloadedAndItsCameraShows() {
        serve(World(cameras = listOf(World.Camera(40.703, -74.0, speedLimitKmh = 40, street = "Database Road"))))
        AppSettings.cameras.source.type.putValue(store, SVSourceType.Value.URL)
        AppSettings.cameras.source.url.putValue(store, "cameras.example/excam.json")
        CameraDatabaseUpdatePreference().onClick(open(SettingsActivity::class.java))
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }

        val card = driving().findViewById<View>(R.id.alertsCard)!!
        waitUntil { "Database Road" in texts(card) }
        assertEquals("Speed camera", alertRow(card, "Database Road")[0])
    }

    @Test
    fun riskScoreWidgetShowsTheScoreOfTheDriversArea() {
        serve(tileWorld)
        val activity = driving()
        waitUntil { activity.findViewById<TextView>(R.id.textCurrentScore)!!.isShown }
        assertEquals("3", activity.findViewById<TextView>(R.id.textCurrentScore)!!.text.toString())
        assertEquals("/10", activity.findViewById<TextView>(R.id.textMaxScore)!!.text.toString())
    }

    @Test
    fun streetNameAndSpeedLimitShowForTheRoadTheDriverIsOn() {
        serve(tileWorld)
        val activity = driving()
        waitUntil { activity.findViewById<TextView>(R.id.streetName)!!.text.toString() == "Test Avenue" }
        assertEquals("31", activity.findViewById<TextView>(R.id.textPsl)!!.text.toString())
    }
}
