package com.privobex.app.ui.quamemex

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.quamemex.ds1_activity.DS1ControlActivity
import com.privobex.app.ui.quamemex.r4_activity.R4ControlActivity
import com.privobex.app.ui.quamemex.r8_activity.R8ControlActivity
import devices.Alert
import devices.Direction
import devices.Ds1
import devices.QuamemexDetector
import devices.R4
import devices.R8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import quamemex.QuamemexManager
import r4.R4Manager
import start.Detectors
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** The DS1, R4 and R8 jobs through the app's own GATT code, each with its stand-in behind Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner::class)
class QuamemexDetectorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance()
    private lateinit var detectors: Detectors
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "Jan 1, 2026")
        detectors = Detectors(app)
    }

    /** The screens close, so the main screen's sessions end and no link outlives the test. */
    @After
    fun close() {
        detectors.switchOff()
        screens.reversed().forEach { it.pause().stop().destroy() }
        for (manager in listOf(Ds1Connection.instance, R4Manager, QuamemexManager)) {
            waitUntil { manager.state is RadarDetectorManager.ConnectionState.IdleState }
        }
        val rd = AppSettings.rd
        listOf(rd.connectionType, rd.ds1StoredConnection, rd.r4StoredConnection, rd.r8StoredConnection).forEach { store.remove(it.key) }
    }

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { screens += it }.get()

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    private fun shown(view: View, text: String) = views(view).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }

    private fun shows(view: View, text: String) = shown(view, text) != null

    private fun click(view: View, text: String) = generateSequence(shown(view, text)) { it.parent as? View }.first { it.isClickable }.performClick()

    /** The dialog on top. */
    private fun dialog() = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /** Scan on the model's control screen and tap the stand-in in the list. */
    private fun scanAndTap(screen: Activity, detector: QuamemexDetector) {
        click(screen.window.decorView, "Scan")
        waitUntil { ShadowDialog.getLatestDialog()?.let { shows(it.window!!.decorView, detector.name) } == true }
        click(dialog(), detector.name)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The model's jobs: Scan lists the stand-in and tapping stores it; the control screen shows Connected, the
     * firmware, the settings and the alert table; with the service running an alert shows in the main alerts card,
     * Mute reaches the device, and Push settings changes what the device holds.
     */
    private fun pairShowAlertMuteAndPush(
        type: SVConnectionType.Value, detector: QuamemexDetector, screenType: Class<out Activity>, stored: BaseSVQuamemexStoredConnection,
    ) {
        AppSettings.rd.connectionType.putValue(store, type)
        detectors.switchOn(detector)
        val main = start(MainActivity::class.java)
        val screen = start(screenType)
        scanAndTap(screen, detector)
        assertEquals(detector.address, stored.value!!.address)
        waitUntil { shows(screen.window.decorView, "Connected") && shows(screen.window.decorView, "Firmware ${detector.firmware}") }
        assertTrue(shows(screen.window.decorView, "Copy remote settings"))

        val service = Robolectric.buildService(WorkerService::class.java).create()
        val card = main.findViewById<View>(R.id.alertsCard)!!
        // A detector repeats its table while the alert lasts; the stand-in sends it once per change, so it is
        // given again until the service's alert source, enabled after the service starts, has taken it.
        waitUntil {
            detector.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT))
            shows(card, "K-band 24.150") && shows(screen.window.decorView, "24.150")
        }
        main.findViewById<View>(R.id.buttonMute)!!.performClick()
        waitUntil { detector.muted && shows(card, "(muted)") }

        assertTrue(detector.settings.all { it == 0.toByte() })
        click(screen.window.decorView, "Push settings")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Successfully pushed settings" }
        assertTrue(detector.settings.any { it != 0.toByte() })

        service.stopAndDestroy()
    }

    @Test
    fun ds1PairsShowsAlertsMutesAndTakesSettings() = pairShowAlertMuteAndPush(
        SVConnectionType.Value.DS1, Ds1(), DS1ControlActivity::class.java, AppSettings.rd.ds1StoredConnection,
    )

    @Test
    fun r4PairsShowsAlertsMutesAndTakesSettings() = pairShowAlertMuteAndPush(
        SVConnectionType.Value.R4, R4(), R4ControlActivity::class.java, AppSettings.rd.r4StoredConnection,
    )

    @Test
    fun r8PairsShowsAlertsMutesAndTakesSettings() = pairShowAlertMuteAndPush(
        SVConnectionType.Value.R8, R8(), R8ControlActivity::class.java, AppSettings.rd.r8StoredConnection,
    )

    @Test
    fun unbondedDetectorGetsNotPairedAndIsNotStored() {
        AppSettings.rd.connectionType.putValue(store, SVConnectionType.Value.DS1)
        val ds1 = Ds1()
        detectors.switchOn(ds1, bonded = false)
        val screen = start(DS1ControlActivity::class.java)
        scanAndTap(screen, ds1)
        waitUntil { shows(dialog(), "Not paired") }
        assertNull(AppSettings.rd.ds1StoredConnection.value)
    }
}
