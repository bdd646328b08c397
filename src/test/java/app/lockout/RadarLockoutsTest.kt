package app.lockout

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.preference.Preference
import app.altelio.DriverInfoProvider
import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.support.db.AppDb
import com.privobex.app.ui.main_activity.MainActivity
import devices.Alert
import devices.Direction
import devices.Ds1
import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import start.Detectors
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** Radar lockouts learned, applied, added and removed on a stand-in DS1's alerts, and kept from Settings. */
@RunWith(RobolectricTestRunner::class)
class RadarLockoutsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance()
    private val ds1 = Ds1()
    private lateinit var detectors: Detectors
    private val screens = ArrayList<ActivityController<out Activity>>()
    private var service: ServiceController<WorkerService>? = null

    @Before
    fun switchOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        AppSettings.internal.eulaAcceptanceDate.putValue(store, "Jan 1, 2026")
        AppSettings.rd.connectionType.putValue(store, SVConnectionType.Value.DS1)
        AppSettings.rd.ds1StoredConnection.putValue(store, BaseSVQuamemexStoredConnection.Value(ds1.name, ds1.address))
        detectors = Detectors(app)
        detectors.switchOn(ds1)
    }

    @After
    fun switchOff() {
        service?.stopAndDestroy()
        detectors.switchOff()
        screens.reversed().forEach { it.pause().stop().destroy() }
        waitUntil { Ds1Connection.instance.state is RadarDetectorManager.ConnectionState.IdleState }
        onDatabase { clearAllTables() }
    }

    /** Runs [work] on the app's database off the main thread, as the app does. */
    private fun onDatabase(work: AppDb.() -> Unit) = Thread { AppDb.lazyInstance.value.work() }.apply { start() }.join()

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { screens += it }.get()

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    private fun shown(view: View, text: String) = views(view).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }

    private fun shows(view: View, text: String) = shown(view, text) != null

    /** The counts the lockouts page shows, read off the main thread as the page does. */
    private fun counts(): String {
        var counts = ""
        onDatabase { counts = LockoutManager().describeCounts() }
        return counts
    }

    /** The main screen with the service running, the DS1 connected and the driver at one place. */
    private fun driving(): View {
        val main = start(MainActivity::class.java)
        service = Robolectric.buildService(WorkerService::class.java).create()
        waitUntil { Ds1Connection.instance.state is RadarDetectorManager.ConnectionState.FirmwareState }
        return main.findViewById(R.id.alertsCard)!!
    }

    /** A GPS fix at the place every pass goes by. */
    private fun fix() {
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7
            longitude = -74.0
            speed = 20f
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // The alerts heard from now on carry the place.
        waitUntil { DriverInfoProvider.current() != null }
    }

    /** The K-band alert is heard at the place, with [label] on its row, then ends. */
    private fun pass(card: View, label: String?) {
        fix()
        ds1.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT))
        waitUntil { shows(card, "K-band 24.150") }
        label?.let { waitUntil { shows(card, it) } }
        ds1.alerts = emptyList()
        waitUntil { !shows(card, "K-band 24.150") }
    }

    @Test
    fun alertHeardOnRepeatedPassesIsLearnedThenLockedOut() {
        // Two hits make an auto-lockout.
        AppSettings.rd.lockouts.autoLockoutHits.putValue(store, 2)
        val card = driving()
        pass(card, null)
        waitUntil { counts() == "0 manual lockouts, 0 auto-lockouts, 1 candidates" }
        // The next pass comes three hours later, past the interval between two hits.
        onDatabase { openHelper.writableDatabase.execSQL("UPDATE `Lockout` SET `lastHitUpdate` = `lastHitUpdate` - ?", arrayOf(3 * 3600_000L)) }
        pass(card, "ALO cand. (1)")
        waitUntil { counts() == "0 manual lockouts, 1 auto-lockouts, 0 candidates" }

        fix()
        ds1.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT))
        // A locked-out alert is collapsed; the list expands on a tap.
        card.findViewById<View>(R.id.alertsList)!!.performClick()
        waitUntil { shows(card, "Auto-lockout") }
    }

    /** Taps [text] in the dialog on top: a list item or a button. */
    private fun choose(text: String) {
        val target = shown(ShadowDialog.getLatestDialog()!!.window!!.decorView, text)!!
        val list = target.parent as? AbsListView
        if (list != null) list.performItemClick(target, list.getPositionForView(target), 0) else target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun longPressOnAnAlertAddsAndRemovesALockout() {
        val card = driving()
        fix()
        ds1.alerts = listOf(Alert("K", 24.150, 5, Direction.FRONT))
        waitUntil { shows(card, "K-band 24.150") }
        fun hold() {
            generateSequence(shown(card, "K-band 24.150")) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        hold()
        choose("Add lockout")
        card.findViewById<View>(R.id.alertsList)!!.performClick()
        waitUntil { shows(card, "Lockout") }

        hold()
        choose("Remove lockout")
        waitUntil { shows(card, "LO removed") }
    }

    @Test
    fun lockoutsImportExportAndClearFromSettings() {
        val file = File(app.cacheDir, "lockouts.hwr_lockouts")
        GZIPOutputStream(file.outputStream()).use {
            it.write(
                """{"lockouts":[{"id":7,"band":"K","frequency":24.15,"type":2,"lastHitUpdate":1000},
                {"id":8,"band":"KA","frequency":34.7,"type":0,"hitCount":3,"lastHitUpdate":1000}],
                "tiles":[{"id":1,"lockoutId":7,"tileNumber":12345,"strength":0.5},{"id":2,"lockoutId":8,"tileNumber":12346,"strength":0.5}]}""".toByteArray()
            )
        }
        val activity = start(SettingsActivity::class.java)
        fun open(key: String) {
            activity.lastShownFragment!!.findPreference<Preference>(key)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        open(AppSettings.rd.key)
        open(AppSettings.rd.lockouts.key)

        open("btn_import_lockouts")
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { counts() == "1 manual lockouts, 1 auto-lockouts, 0 candidates" }

        open("btn_export_lockouts")
        var chooser: Intent? = null
        waitUntil {
            chooser = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val share = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The provider names the file it shares; it holds both lockouts.
        val name = app.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) }
        val exported = GZIPInputStream(File(app.filesDir, "export/$name").inputStream()).use { it.readBytes().decodeToString() }
        assertEquals(2, Regex("\"frequency\"").findAll(exported).count())

        open("btn_clear_lockouts")
        repeat(3) { (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        waitUntil { counts() == "0 manual lockouts, 0 auto-lockouts, 0 candidates" }
    }
}
