package com.privobex.app.service

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import app.altelio.DriverInfoProvider
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.gps.GpsStatusModule
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.service.statuses.GpsStatus
import com.privobex.app.utils.DriverInfo
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Two GPS fixes through LocationManager become the driver's info and the GPS status while the service runs. */
@RunWith(RobolectricTestRunner::class)
class WorkerServiceTest {
    private val driverInfos = LinkedBlockingQueue<DriverInfo>()

    private val listener = object : BaseSubscriber(this@WorkerServiceTest) {
        override fun getSlots(): List<ReceiverSlot> =
            listOf(ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH))

        override fun handle(event: Event) {
            DriverInfoProvider.current()?.let { driverInfos.add(it) }
        }
    }

    private fun fix(lat: Double, lon: Double, speed: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; this.speed = speed; bearing = 90f; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun nextInfo(): DriverInfo {
        shadowOf(Looper.getMainLooper()).idle()
        return driverInfos.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun gpsFixesBecomeDriverInfoAndGpsStatus() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Android gives every app an android_id; Robolectric leaves it unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        listener.subscribe()
        val service = Robolectric.buildService(WorkerService::class.java).create()
        assertTrue(WorkerService.isRunning())

        locations.simulateLocation(fix(47.6, -122.3, 10f))
        assertEquals(47.6, nextInfo().position.lat, 1e-9)
        locations.simulateLocation(fix(47.601, -122.3, 12f))
        val info = nextInfo()
        assertEquals(47.601, info.position.lat, 1e-9)
        assertEquals(12.0, info.speedMps, 1e-6)
        assertEquals(Math.PI / 2, info.bearingRad, 1e-6)

        // GpsStatusModule refreshes at most once a second (SystemClock), on the next heartbeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(500)
        assertEquals(GpsStatus.State.ENABLED, GpsStatusModule.current().state)
        assertEquals(5.0, GpsStatusModule.current().accuracyM!!, 1e-6)

        StopServiceRequestEvent().submit()
        for (i in 0 until 50) if (WorkerService.isRunning()) Thread.sleep(100)
        assertFalse(WorkerService.isRunning())
        service.destroy()
        listener.unsubscribe()
    }
}
