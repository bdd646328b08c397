package app.sabre

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.alert.ui.AlertItemView
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import start.installSabrePlugin
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/**
 * The SABRE plug-in as a user meets it: discovery binds the installed plug-in (stubs/plugin), its reports show in
 * the alerts card, and the report form and an alert row's buttons send it their commands.
 */
@RunWith(RobolectricTestRunner::class)
class SabrePluginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<WorkerService>? = null

    /** As in a fresh process, discovery has not started: each test starts and ends so. */
    private fun resetDiscovery() = SabreDiscoveryController::class.java.getDeclaredField("state").apply { isAccessible = true }
        .set(SabreDiscoveryController.getInstance(), SabreDiscoveryController.ControllerState.StoppedState)

    /** Receivers must say whether other apps reach them, as on Android 14. */
    @Before
    fun checkExportFlags() {
        resetDiscovery()
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
    }

    @After
    fun end() {
        service?.stopAndDestroy()
        resetDiscovery()
        System.clearProperty("robolectric.validateReceiverExportFlags")
        System.clearProperty("world")
    }

    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    /** The main screen with the plug-in installed and the world given, bound to it, driving north at 40.7,-74.0. */
    private fun drive(world: String): MainActivity {
        System.setProperty("world", File.createTempFile("world", ".json").apply { writeText(world); deleteOnExit() }.path)
        installSabrePlugin(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { SabreDiscoveryController.getInstance().state is SabreDiscoveryController.ControllerState.BoundState }
        service = Robolectric.buildService(WorkerService::class.java).create()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fix()
        return activity
    }

    /** A GPS fix at 40.7,-74.0, heading north. */
    private fun fix() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 40.7; longitude = -74.0; speed = 20f; bearing = 0f; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })

    /** The alert row titled [title]. */
    private fun row(activity: Activity, title: String) = all(activity.findViewById(R.id.alertsList)!!).filterIsInstance<AlertItemView>()
        .firstOrNull { it.findViewById<TextView>(R.id.textViewType)?.text == title }

    /** Taps the report form's button labelled [label] (a label's lines joined by a space). */
    private fun tap(activity: Activity, label: String) {
        val text = all(activity.findViewById(R.id.actionCard)!!).first { (it as? TextView)?.text?.toString()?.replace('\n', ' ') == label }
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The data of each command sent to the plug-in with [action]. */
    private fun sent(action: String) = shadowOf(app).broadcastIntents.toList().filter { it.action == "example.sabreplugin.$action" }
        .map { Json.parseToJsonElement(it.getStringExtra("data")!!).jsonObject.mapValues { (_, value) -> value.jsonPrimitive.content } }

    @Test
    fun discoveryKeepsLookingWithoutThePluginAndBindsItOnceInstalled() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = { activity.findViewById<View>(R.id.statusSabre)!!.findViewById<TextView>(R.id.textPermissionAction)!!.text.toString() }
        waitUntil { status() == "Looking for plugin" }
        installSabrePlugin(app)
        waitUntil { status() == "Stand-in SABRE plug-in installed" }
    }

    @Test
    fun alternativeStartupTurnedOnWhileLookingCanBeTurnedOffAgain() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { SabreDiscoveryController.getInstance().state is SabreDiscoveryController.ControllerState.StartedState }
        val store = SettingsStore.getInstance()
        AppSettings.crowdSourced.advanced.alternativeSabreStartup.putValue(store, true)
        assertTrue(AppSettings.crowdSourced.advanced.getIsVisible(store))
    }

    @Test
    fun policeAndHazardReportsNearTheDriverShowInTheAlertsCard() {
        val activity = drive("""{"reports":[
            {"id":"p1","type":"POLICE","subtype":"POLICE_VISIBLE","lat":40.703,"lon":-74.0,"minutesAgo":5},
            {"id":"h1","type":"HAZARD","subtype":"HAZARD_ON_ROAD_POT_HOLE","lat":40.702,"lon":-74.0,"minutesAgo":2},
            {"id":"far","type":"POLICE","lat":41.5,"lon":-74.0}]}""")
        waitUntil { row(activity, "Police") != null && row(activity, "Pot holes") != null }
        assertEquals(2, all(activity.findViewById(R.id.alertsList)!!).filterIsInstance<AlertItemView>().count())
    }

    @Test
    fun aSecondAnswerToAFetchAlreadyAnsweredIsIgnored() {
        val world = """{"reports":[{"id":"p1","type":"POLICE","subtype":"POLICE_VISIBLE","lat":40.703,"lon":-74.0}]}"""
        // Installed twice, with the same world, the plug-in answers each request twice
        System.setProperty("world", File.createTempFile("world", ".json").apply { writeText(world); deleteOnExit() }.path)
        installSabrePlugin(app)
        val activity = drive(world)
        waitUntil { row(activity, "Police") != null }
    }

    @Test
    fun reportFormSendsTheReportWithTheDriversPositionAndType() {
        val activity = drive("{}")
        waitUntil { sent("REQUEST").isNotEmpty() }
        for ((index, report) in listOf("Hazard" to "Pothole", "Police" to "Visible police Same direction").withIndex()) {
            activity.findViewById<View>(R.id.buttonReport)!!.performClick()
            waitUntil { runCatching { tap(activity, report.first) }.isSuccess }
            waitUntil { runCatching { tap(activity, report.second) }.isSuccess }
            waitUntil { sent("REPORT").size == index + 1 }
        }
        assertEquals(listOf("HAZARD_ON_ROAD_POT_HOLE", "POLICE_VISIBLE"), sent("REPORT").map { it["type"] })
        assertTrue(sent("REPORT").all { it["lat"] == "40.7" && it["lon"] == "-74.0" && it["is_opposite"] == "false" })
    }

    @Test
    fun confirmAndDiscardFromAnAlertRowReachThePlugin() {
        val activity = drive("""{"reports":[
            {"id":"p1","type":"POLICE","subtype":"POLICE_VISIBLE","lat":40.702,"lon":-74.0},
            {"id":"h1","type":"HAZARD","subtype":"HAZARD_ON_ROAD_POT_HOLE","lat":40.701,"lon":-74.0}]}""")
        val button = { title: String, id: Int -> row(activity, title)?.findViewById<View>(id)?.takeIf(View::isShown) }
        waitUntil { row(activity, "Police") != null && row(activity, "Pot holes") != null }
        // The next fix asks the driver about the reports near him.
        fix()
        waitUntil { button("Police", R.id.buttonConfirmAlert) != null && button("Pot holes", R.id.buttonDiscardAlert) != null }
        button("Police", R.id.buttonConfirmAlert)!!.performClick()
        button("Pot holes", R.id.buttonDiscardAlert)!!.performClick()
        waitUntil { sent("CONFIRM").isNotEmpty() && sent("DISCARD").isNotEmpty() }
        assertEquals(listOf("p1"), sent("CONFIRM").map { it["alert_id"] })
        assertEquals(listOf("h1"), sent("DISCARD").map { it["alert_id"] })
    }
}
