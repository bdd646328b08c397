package com.privobex.app.ui.v1_activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ble.V1ConnectionManager
import app.radar.connection.ConnectionState
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.SVV1StoredConnection
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.v1_activity.connection.V1ConnectionButtonScanView
import com.privobex.app.ui.v1_activity.connection.V1ConnectionStatusTextView
import com.privobex.app.ui.v1_activity.display.V1DisplayLetterView
import com.privobex.app.ui.v1_activity.settings.V1SettingsButtonPullView
import com.privobex.app.ui.v1_activity.settings.V1SettingsButtonPushView
import devices.Alert
import devices.Direction
import devices.V1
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import start.Detectors
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** The V1 jobs through the app's own ESP code, with a stand-in V1 behind Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner::class)
class V1DetectorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance()
    private val v1 = V1()
    private lateinit var detectors: Detectors
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun switchOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "Jan 1, 2026")
        AppSettings.rd.connectionType.putValue(store, SVConnectionType.Value.V1G2)
        detectors = Detectors(app)
        detectors.switchOn(v1)
    }

    /** The link ends and the screens close, so no session or link outlives the test. */
    @After
    fun switchOff() {
        detectors.switchOff()
        screens.reversed().forEach { it.pause().stop().destroy() }
        waitUntil { V1ConnectionManager.getInstance().connection == null }
        listOf(AppSettings.rd.connectionType.key, AppSettings.rd.v1StoredConnection.key).forEach(store::remove)
        store.removeGroup(AppSettings.rd.v1Internal.key)
    }

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { screens += it }.get()

    /** The V1 as the pairing stores it. */
    private fun paired() = AppSettings.rd.v1StoredConnection.putValue(
        store, SVV1StoredConnection.Value.create(v1.name, v1.address, SVV1StoredConnection.Value.ConnectionType.LE),
    )

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    private inline fun <reified T : View> Activity.find(): T = views(window.decorView).filterIsInstance<T>().first()

    private fun shows(view: View, text: String) = views(view).any { it.isShown && (it as? TextView)?.text?.toString() == text }

    private fun status(screen: Activity) = screen.find<V1ConnectionStatusTextView>().text.toString()

    @Test
    fun scanListsTheV1AndConnectStoresIt() {
        val main = start(MainActivity::class.java)
        val screen = start(V1ControlActivity::class.java)
        screen.find<V1ConnectionButtonScanView>().performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 1 }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals("V1connection (${v1.address})", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { status(screen) == "Connected" }
        assertEquals(v1.address, AppSettings.rd.v1StoredConnection.value!!.address)
        waitUntil { shows(main.findViewById(R.id.statusV1)!!, "Connected") }
    }

    @Test
    fun displayAndAlertTableFollowTheV1() {
        paired()
        val screen = start(V1ControlActivity::class.java)
        waitUntil { status(screen) == "Connected" }
        v1.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT), Alert("Ka", 34.700, 3, Direction.REAR))
        waitUntil { screen.find<V1DisplayLetterView>().text == "2" && shows(screen.window.decorView, "34.700") }
        assertTrue(shows(screen.window.decorView, "K band"))
        assertTrue(shows(screen.window.decorView, "24.150"))

        v1.alerts = emptyList()
        waitUntil { screen.find<V1DisplayLetterView>().text == "A" }
        assertFalse(shows(screen.window.decorView, "24.150"))
    }

    @Test
    fun kBandAlertShowsWhileDrivingMuteReachesTheV1AndTheAlertLeaves() {
        paired()
        val main = start(MainActivity::class.java)
        val service = Robolectric.buildService(WorkerService::class.java).create()
        val card = main.findViewById<View>(R.id.alertsCard)!!
        waitUntil { V1ConnectionManager.getInstance().connectionState == ConnectionState.Connected }
        v1.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT))
        waitUntil { shows(card, "K-band 24.150") }

        main.findViewById<View>(R.id.buttonMute)!!.performClick()
        waitUntil { v1.muted && shows(card, "(muted)") }

        v1.alerts = emptyList()
        waitUntil { !shows(card, "K-band 24.150") }
        service.stopAndDestroy()
    }

    @Test
    fun settingsPullFromTheV1AndPushToIt() {
        paired()
        // K band off on the V1, the rest as a new one has it
        v1.userBytes = byteArrayOf(0xFD.toByte(), -1, -1, -1, -1, -1)
        val screen = start(V1ControlActivity::class.java)
        waitUntil { screen.findViewById<TextView>(R.id.textV1SettingsKBandEnabledDevice)!!.text == "No" }
        screen.find<V1SettingsButtonPullView>().performClick()
        assertFalse(AppSettings.rd.v1Internal.kBandEnabled.value)

        AppSettings.rd.v1Internal.kBandEnabled.putValue(store, true)
        screen.find<V1SettingsButtonPushView>().performClick()
        waitUntil { v1.userBytes.all { it == (-1).toByte() } }
    }

    @Test
    fun switchedOffShowsDisconnectedAndReconnectsWhenBack() {
        paired()
        val screen = start(V1ControlActivity::class.java)
        waitUntil { status(screen) == "Connected" }
        detectors.switchOff()
        waitUntil { status(screen) == "Disconnected" }
        detectors.switchOn(v1)
        waitUntil { status(screen) == "Connected" }
    }

    @Test
    fun leavingTheV1ScreenAloneClosesTheLinkAndEndsDisconnected() {
        paired()
        val screen = start(V1ControlActivity::class.java)
        waitUntil { status(screen) == "Connected" }
        screens.removeAt(0).pause().stop().destroy()
        // The app says Disconnecting, then the link reports Disconnected after the loop has ended.
        waitUntil { V1ConnectionManager.getInstance().connection == null && V1ConnectionManager.getInstance().connectionState == ConnectionState.Disconnected }
    }

    @Test
    fun bluetoothSwitchedOffAsksToSwitchItOn() {
        paired()
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(false)
        start(V1ControlActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && shows(dialog.window!!.decorView, "Bluetooth not enabled"))
    }
}
