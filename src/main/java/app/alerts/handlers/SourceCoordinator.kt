/*
 * Assembles one worker-service session from many lifecycle components, then starts them together
 * and later tears them down together. During construction, the property initializers force the
 * lazy components and add several unnamed ones to a fixed-order list. The init block then calls
 * start on each of them, and destroy later calls destroy on each in that same order. Every phase
 * goes through the same monitor using the same wrapper. The wrapper pushes the lock onto this
 * thread's held list, checks lock order against the previously held lock, and logs any phase that
 * took longer than 0.3 seconds. Four components share one RoadGraphCaches instance.
 */
package app.alerts.handlers

import android.os.SystemClock
import app.aircraft.AircraftAlertsProcessor
import app.aircraft.AircraftTracker
import app.alerts.clustering.CrowdsourcedAlertHandler
import app.alerts.clustering.CrowdsourcedFetcher
import app.alerts.clustering.PoliceAlertGrouper
import app.alerts.handlers2.RiskScoreAlertHandler
import app.alerts4.AlertDiffHandler
import app.alerts4.AlertTableController
import app.alerts4.DS1AlertManager
import app.alerts4.DS1ConnectionStatusManager
import app.alerts4.R4AlertManager
import app.alerts4.R4ConnectionStatusManager
import app.alerts4.R8AlertManager
import app.alerts4.R8ConnectionStatusManager
import app.audio.control.DisplayModeSync
import app.audio.control.Ds1AudioControl
import app.audio.control.MutingModeSync
import app.audio.control.R4AudioControl
import app.audio.control.R8AudioControl
import app.cameras.load.CameraLoadHandler
import app.cameras.load.FileCameraLoader
import app.cameras.load.TilesCameraLoader
import app.cameras.load.UrlCameraLoader
import app.gps.GpsStatusModule
import app.lifecycle.scope.CoroutineThreadScope
import app.alerts.CacheCleaner
import app.risk.index.RoadGraphCaches
import app.altelio.AutoStopHandler
import app.altelio.DriverInfoProvider
import app.altelio.LocationProvider
import app.altelio.RoadGraphHandler
import app.altelio.AlteLioHandler
import app.altelio.AverageSpeedsProvider
import app.sabre.SabreReportCache
import alerts.audio.AlertAudioController
import alerts.audio.VolumeResetter
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.service.WorkerService
import com.privobex.app.service.fetchers.aircraft.AircraftFetcher

/**
 * Builds, starts, and destroys the set of fetchers / handlers that make up
 * a single [WorkerService] session.
 *
 * The fetchers are held in lazy properties and all of them are created and
 * started under the coordinator's lock while it is constructed.
 */
class SourceCoordinator(
    val service: WorkerService,
    val scopeManager: CoroutineThreadScope
) {

    /**
     * Flipped from false to true only inside destroy's synchronized block, so two threads calling
     * destroy cannot both pass the check.
     */
    @Volatile
    private var destroyed = false
    /**
     * Both arguments are the companion's registry. createFetchers, init and destroy all enter this
     * one lock object, and its registry is what checkOrder and the slow-lock message read.
     */
    private val lock = LockFactory.createLock(mainLock, mainLock)
    /**
     * The tiles camera loader, risk handler, road graph handler and AlteLio handler all receive
     * this same instance.
     */
    private val serviceHub = RoadGraphCaches(service, scopeManager, CacheCleaner(service))

    /**
     * Initialised once for the class, so the lock of every SourceCoordinator is built from this
     * single "main" registry.
     */
    private companion object {
        private val mainLock = LockRegistry(Companion, "main")
    }

    // Aircraft
    val aircraftFetcher = lazy { AircraftFetcher(service) }
    /**
     * Each lazy wrapper is forced inside createFetchers during construction, so a caller reading
     * value gets the instance already placed in the started list.
     */
    val aircraftTracker = lazy { AircraftTracker() }
    val aircraftRepository = lazy { AircraftAlertsProcessor() }

    // Crowdsourced police reports
    val crowdsourcedFetcher = lazy { CrowdsourcedFetcher(service, scopeManager) }
    val policeAlertGrouper = lazy { PoliceAlertGrouper() }
    val crowdsourcedRepository = lazy { CrowdsourcedAlertHandler() }

    // Cameras
    private val tilesCameraLoader = lazy { TilesCameraLoader(serviceHub) }
    private val fileCameraLoader = lazy { FileCameraLoader(service) }
    private val urlCameraLoader = lazy { UrlCameraLoader(service) }
    val camerasRepository = lazy { CameraLoadHandler() }

    // DS1
    private val ds1AlertManager = lazy { DS1AlertManager() }
    val ds1StatusManager = lazy { DS1ConnectionStatusManager() }

    // R4
    private val r4AlertManager = lazy { R4AlertManager() }
    val r4StatusManager = lazy { R4ConnectionStatusManager() }

    // R8
    private val r8AlertManager = lazy { R8AlertManager() }
    val r8StatusManager = lazy { R8ConnectionStatusManager() }

    val alertTableController = lazy { AlertTableController() }
    val otherStatusManager = lazy { AlertDiffHandler() }

    // Risk
    internal val riskScoreHandler = lazy { RiskScoreAlertHandler(serviceHub) }

    // Location
    val locationProvider = lazy { LocationProvider(service) }
    val roadGraphHandler = lazy { RoadGraphHandler(serviceHub) }
    val alteLioHandler = lazy { AlteLioHandler(serviceHub) }
    val averageSpeedsProvider = lazy { AverageSpeedsProvider() }
    val driverInfoProvider = lazy { DriverInfoProvider() }
    val alertsRepository = lazy { AlertsRepository() }

    val gpsModule = lazy { GpsStatusModule() }
    val fetcherF = lazy { SabreReportCache() }

    /**
     * Declared after lock, serviceHub and every lazy, because Kotlin runs initializers top to
     * bottom. If it were moved above lock, createFetchers would see a null lock.
     */
    private val fetchers: List<ServiceLifecycle> = createFetchers()

    /**
     * Runs after the fetchers initializer because init blocks and property initializers execute in
     * declaration order. Components start in list order, so, for example, the aircraft fetcher
     * starts before the tracker and the alerts processor.
     */
    init {
        // Check the lock order against the locks this thread already holds
        val held = LockRegistry.heldLocks.get()!!
        // previous is the lock this thread pushed most recently. Re-entering the same lock skips
        // the order check because !== compares identity.
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        // Pushed before entering the monitor and popped in finally, so the held list stays
        // balanced even if a start call throws.
        held.add(lock)
        // Timing begins before synchronized, so time spent waiting for another thread to release
        // the lock counts toward the threshold.
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                fetchers.forEach { it.start() }
            }
        } finally {
            // Converts milliseconds to seconds. For example, 450 ms gives 0.45, which exceeds 0.3
            // and is logged as 0.450s, while exactly 300 ms gives 0.3 and is not logged.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Builds the component list under the lock. The lazy entries are forced here, while entries
     * such as RefreshOnStartTask(0), RefreshOnStartTask(1) and the three audio controls are new
     * instances reachable only through this list.
     */
    private fun createFetchers(): List<ServiceLifecycle> {
        // Check the lock order against the locks this thread already holds
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) {
                // The order here is the start order in init and also the order in which destroy
                // tears components down.
                listOf(
                    // Aircraft
                    aircraftFetcher.value,
                    aircraftTracker.value,
                    aircraftRepository.value,

                    // Police crowdsourced
                    crowdsourcedFetcher.value,
                    policeAlertGrouper.value,
                    crowdsourcedRepository.value,

                    // Cameras
                    tilesCameraLoader.value,
                    fileCameraLoader.value,
                    urlCameraLoader.value,
                    camerasRepository.value,

                    RefreshOnStartTask(0),
                    RefreshOnStartTask(1),

                    // DS1
                    ds1AlertManager.value,
                    ds1StatusManager.value,
                    Ds1AudioControl(),

                    // R4
                    r4AlertManager.value,
                    r4StatusManager.value,
                    R4AudioControl(),

                    // R8
                    r8AlertManager.value,
                    r8StatusManager.value,
                    R8AudioControl(),

                    // Alert pipeline
                    alertTableController.value,
                    otherStatusManager.value,
                    DisplayModeSync(),
                    MutingModeSync(),

                    // Risk
                    riskScoreHandler.value,

                    // Location / GPS
                    locationProvider.value,
                    roadGraphHandler.value,
                    alteLioHandler.value,
                    averageSpeedsProvider.value,
                    driverInfoProvider.value,
                    alertsRepository.value,
                    AutoStopHandler(),
                    gpsModule.value,

                    // Sabre
                    SabreReportEventHandler(service),
                    AlternativeSabreStartup(),
                    fetcherF.value,
                    VolumeResetter(service),

                    // Audio / camera
                    AlertAudioController(service, scopeManager),
                    WorkerServiceHandler(service),
                    FlashLightController(scopeManager),
                    ScreenFlasherHandler(),
                    VibrationHandler(scopeManager),

                    // Misc
                    SabreStartupEventHandler()
                )
            }
        } finally {
            // Runs after synchronized has returned the list, so the reported time covers waiting
            // for the lock plus constructing every component.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Tears down the whole source graph. Safe to call multiple times;
     * only the first call destroys the fetchers.
     */
    fun destroy() {
        // Check the lock order against the locks this thread already holds
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            // Only the flag check and set happen under the lock. A second caller returns here, but
            // the finally block still pops the held list and may log the timing.
            synchronized(lock) {
                if (destroyed) {
                    return
                }
                destroyed = true
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }

        // Reached only by the caller that set destroyed. It runs outside the monitor, so no
        // component's teardown holds the lock, and it follows list order, the same order used for
        // start.
        fetchers.forEach { it.destroy() }
    }
}
