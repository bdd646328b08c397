/*
 * Receives device locations either from the fused provider or from the GPS LocationManager, chosen
 * by the useFusionLocation setting. Each location becomes a LocationFix, which is published
 * through fixSeries. start subscribes to setting changes and then calls startUpdates. When the
 * setting flips away from the active source, a RestartTask is posted to the main looper, which
 * calls stopUpdates and then startUpdates with the new choice. destroy prunes the subscription,
 * stops updates and flushes the series.
 */
package app.altelio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVFusionLocation
import com.privobex.app.utils.Coord
import com.privobex.app.utils.LocationFix
import app.alerts2.MockSettings
import app.support.AppUtils
import app.support.GeoMath
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import app.alerts.handlers.ServiceLifecycle
import app.alerts.SyncedValue
import units.UnitConversions

class LocationProvider(context : WorkerService) : ServiceLifecycle {
  private val context : Context = context

  private val fixSeries = SyncedValue<LocationFix?>(LocationFixEvent::class,null)

  private val lockHandle = LockFactory.createLock(mainLock, mainLock)

  private val settingsStore : SettingsStore = SettingsStore.getInstance()

  /**
   * Held so destroy can end the setting subscription.
   */
  private var fusionSubscription : SettingsStore.Pruner? = null

  /**
   * A non-null fusedClient marks fused updates as started, and the setting listener uses it to
   * decide whether to restart.
   */
  private var fusedClient: FusedLocationProviderClient? = null
  private var fusedCallback: LocationCallback? = null

  /**
   * A non-null locationManager marks GPS updates as started, the counterpart of fusedClient.
   */
  private var locationManager: LocationManager? = null
  private var gpsListener: LocationListenerAdapter? = null

  @SuppressLint("MissingPermission")
  fun requestFusedUpdates() {
    val client = LocationServices.getFusedLocationProviderClient(context)
    val callback = object : LocationCallback() {
      override fun onLocationResult(locationResult: LocationResult) {
        // Only the newest location of a batched result is forwarded.
        val location = locationResult.locations.lastOrNull()

        if (location != null) {
          val lat = location.latitude
          val lng = location.longitude
          val bearing = location.bearing.toDouble()
          val speed = location.speed.toDouble()
          val alt = location.altitude
          val acc = location.accuracy.toDouble()
          this@LocationProvider.onLocation(lat, lng, bearing, speed, alt, acc)
        }
      }
    }
    // Interval 1 s at high accuracy (priority 100); setInterval scales the fastest interval with
    // it, to 166 ms.
    @Suppress("DEPRECATION")
    val request = LocationRequest.create().setInterval(1000L).setPriority(Priority.PRIORITY_HIGH_ACCURACY)

    // register the callback with the fused provider on the main looper
    client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    fusedClient = client
    fusedCallback = callback
  }

  /**
   * A null newFusedState means the stored setting decides. Returns false on a missing permission
   * or a rejected request, and true once updates are registered.
   */
  fun startUpdates(newFusedState : Boolean?) : Boolean {
    AppUtils.logInfo(TAG,"Starting service")

    // Without fine location permission neither source is registered.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      AppUtils.logWarning(TAG,"Permission check failed")

      return false
    }

    try {
      val fused = newFusedState ?: useFusionLocation.value

      if (fused) {
        requestFusedUpdates()
      }
      else {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = LocationListenerAdapter(this)
        // A 0 ms interval and 0 m distance ask for every GPS update.
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            0L,
            0.0f,
            listener
        )
        locationManager = manager
        gpsListener = listener
      }
      return true
    }
    catch (e: IllegalArgumentException) {
      AppUtils.logWarning(TAG,"Failed to start location monitor: ${e.message}")
      AppUtils.showToastOnMain("Failed to obtain location: ${e.message}")
      return false
    }
  }

  /**
   * Each source is removed only if it was registered, so calling this with neither started does
   * nothing.
   */
  fun stopUpdates() {
    val callback = fusedCallback
    val client = fusedClient
    if (callback != null && client != null) {
      client.removeLocationUpdates(callback)
    }
    val listener = gpsListener
    val manager = locationManager
    if (listener != null && manager != null) {
      manager.removeUpdates(listener)
    }
  }

  fun onLocation(lat: Double, lng: Double, bearing: Double, speed: Double, alt: Double, acc: Double) {
    val point = Coord(lat, lng)

    // only trust the reported bearing when moving fast enough relative to the accuracy
    if (bearing != 0.0 && speed > 0.15f * acc) {
      lastBearing = GeoMath.wrapBearing(UnitConversions.degreesToRadians(bearing))
    }

    SystemClock.elapsedRealtime()

    // When the mock control is active, its value replaces the reported speed.
    val adjustedSpeed = MockSettings.mockSpeedLazy.value.let { if (it.controlFn()) it.mockDataFetcher() else null } ?: speed
    val locationFix = LocationFix(
        position = point,
        bearingRad = lastBearing,
        altitudeM = alt,
        speedMps = adjustedSpeed,
        accuracyM = acc,
        ts = SystemClock.elapsedRealtime()
    )
    fixSeries.setValue(locationFix, null)
  }

  /**
   * Persists across fixes so that slow or bearing-less fixes reuse the last trusted heading in
   * radians.
   */
  private var lastBearing : Double = 0.0

  override fun destroy() {
    // The subscription is pruned first so that a setting change cannot post a restart during
    // teardown.
    fusionSubscription?.prune()

    stopUpdates()

    SyncedValue.flush(fixSeries)
  }

  override fun start() {
    // The setting is read before the lock is taken, and a restart is posted only when it
    // contradicts the source actually running.
    val onUseFusedChanged = {
      val state = useFusionLocation.value

      // tracks the locks held by this thread to verify acquisition order and report slow sections
      val lock = lockHandle
      val held = LockRegistry.heldLocks.get()!!
      val previous = held.lastOrNull()
      if (previous != null && lock !== previous) {
        LockLogger.checkOrder(previous.registry, lock.registry)
      }
      held.add(lock)
      val startedAt = SystemClock.elapsedRealtime()
      try {
        synchronized(lock) {
          if (fusedClient != null && !state) {
            // Posted to the main looper, so the restart runs after the lock is released.
            Handler(context.mainLooper).post(RestartTask(this@LocationProvider, state))
          }
          else if (locationManager != null && state) {
            Handler(context.mainLooper).post(RestartTask(this, state))
          }
        }
      }
      finally {
        val elapsed = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
        held.removeLast()
        if (elapsed > 0.3) {
          LockLogger.slowLock(
              lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), elapsed)
          )
        }
      }
    }

    // Fires on every change to useFusionLocation in this store.
    fusionSubscription = useFusionLocation.subscribe(settingsStore) { onUseFusedChanged() }

    // Uses the stored setting to pick the initial source.
    startUpdates(null)
  }

  companion object {
    private val mainLock = LockRegistry(this,"main")

    private val useFusionLocation : SVFusionLocation = AppSettings.general.useFusionLocation

    /**
     * Null when the service chain is absent or no fix has arrived yet.
     */
    fun current() = WorkerService.instance?.processor?.locationProvider?.value?.fixSeries?.value
  }
}

private const val TAG: String = "LocationMonitor"
