package app.alerts.clustering

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.privobex.app.PrivoBexApplication
import app.alerts.BootClock
import app.alerts.SyncedValue
import app.alerts.WebClient
import app.alerts.WWWClientConfig
import app.alerts.RegionPolygons
import app.alerts.handlers.SettingsBoundController
import app.alerts.handlers2.AlertHandler
import app.alerts2.AccountAlert
import app.alerts2.HazardType
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import com.privobex.app.events.types.crowdsourced.CrowdsourcedDataEvent
import com.privobex.app.events.types.crowdsourced.CrowdsourcedFetcherStatusChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.sabre.SabreStatusChangeEvent
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.locks.LockRegistry.LockEntry
import app.altelio.DriverInfoProvider
import app.sabre.SabreDiscoveryController
import com.privobex.app.service.WorkerService
import com.privobex.app.service.fetchers.crowdsourced.CrowdSourcedJsonResponse
import com.privobex.app.service.fetchers.crowdsourced.CsAlertJsonAlert
import com.privobex.app.service.statuses.CrowdsourcedFetcherStatus
import app.settings.SettingsStore
import app.settings.callbacks.JsonCodec
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import app.lifecycle.scope.CoroutineThreadScope
import app.support.AppConstants
import app.support.GeoMath
import app.support.AppUtils.logError
import app.support.AppUtils.logInfo
import app.support.AppUtils.logWarning
import app.support.AppUtils.logErrorWithCause
import com.privobex.app.utils.Bounds
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.Point
import com.privobex.app.utils.SabreFetchRequest
import com.privobex.app.utils.SabreFetchResponse
import com.privobex.app.utils.SabreFetchResponseAlert
import units.UnitConversions
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class CrowdsourcedFetcher(context: WorkerService, coroutineScopeManager: CoroutineThreadScope) : SettingsBoundController() {
    companion object {
        /**
         * Resolves the status of the fetcher held by the running service's processor, falling back
         * to a fresh IDLE status when there is no service, no processor or no fetcher.
         */
        @JvmStatic
        val status: CrowdsourcedFetcherStatus
            get() = (WorkerService.instance?.processor?.crowdsourcedFetcher?.value as CrowdsourcedFetcher?)?.flow?.value
                ?: CrowdsourcedFetcherStatus.createForState(CrowdsourcedFetcherStatus.State.IDLE)

        /**
         * Registry keys for the Sabre receiver lock and the main lock; each instance builds its
         * monitors from them, and withLock checks the order of nested locks by these registries.
         */
        val sabreLockKey = LockRegistry(this, "sabreResponse")
        val mainLockKey = LockRegistry(this, "main")
        /**
         * Guards the shared recentErrors list, which every instance appends to.
         */
        val errorLockKey = LockEntry(LockRegistry(this, "fetchErrors"))

        /**
         * Both addresses are rebuilt from the current serverHost setting on every call, so a
         * changed host takes effect on the next request.
         */
        fun buildSabreUrls(): WWWClientConfig {
            val host = AppSettings.crowdSourced.serverHost.value
            return WWWClientConfig("https://$host/login/get",
                "https://$host/livemap")
        }

        val recentErrors = ArrayList<CrowdsourcedFetchException>()

        /**
         * Subtype is checked first and only ACCIDENT falls back on the type alone, so a HAZARD
         * alert with an unlisted subtype maps to null and is dropped by the callers' mapNotNull.
         */
        private fun mapAlertType(type: String, subtype: String): HazardType? = when {
            subtype == "HAZARD_ON_ROAD_ROAD_KILL" -> HazardType.ROAD_KILL
            subtype == "HAZARD_ON_ROAD_CAR_STOPPED" -> HazardType.VEHICLE_STOPPED_ON_ROAD
            subtype == "ACCIDENT_MAJOR" -> HazardType.ACCIDENT
            subtype == "ACCIDENT_MINOR" -> HazardType.ACCIDENT
            subtype == "HAZARD_ON_SHOULDER_CAR_STOPPED" -> HazardType.VEHICLE_STOPPED_ON_SHOULDER
            subtype == "HAZARD_ON_ROAD_POT_HOLE" -> HazardType.POT_HOLE
            subtype == "HAZARD_ON_SHOULDER_ANIMALS" -> HazardType.ANIMALS
            subtype == "HAZARD_ON_ROAD_OBJECT" -> HazardType.OBJECT_ON_ROAD
            type == "ACCIDENT" -> HazardType.ACCIDENT
            else -> null
        }

        /**
         * Server timestamps are milliseconds and are divided by 1000 into seconds; the id is
         * prefixed with "hazard/" so server alerts and Sabre alerts never share an id.
         */
        private fun toHazardAlert(alert: CsAlertJsonAlert) = mapAlertType(alert.type, alert.subtype)?.let { type ->
            HazardAlert(type, alert.location.toCoord(), "hazard/${alert.uuid}", alert.magvar.toDouble(),
                alert.pubMillis / 1000, alert.getLatestReportMillis() / 1000, alert.street, null)
        }

        /**
         * When no confirmation time is present, the report time also stands in as the latest
         * report time.
         */
        private fun toSabreHazardAlert(alert: SabreFetchResponseAlert): HazardAlert? =
            mapAlertType(alert.type, alert.subtype)?.let { type ->
                HazardAlert(type, Coord(alert.lat, alert.lon), "hazard_sabre/${alert.alertId}",
                    alert.headingDeg.toDouble(), alert.reportTs.toLong(), (alert.confirmTs ?: alert.reportTs).toLong(),
                    alert.streetName, alert.alertId)
            }
    }

    private val tag = CrowdsourcedFetcher::class.simpleName!!

    private val context: Context = context
    private val coroutineScopeManager = coroutineScopeManager
    /**
     * Sent to the server as the "ma" parameter and also used as the threshold at which
     * fetchFromServer splits the area.
     */
    private val maxAlertCount = 300

    /**
     * Status published for CrowdsourcedFetcherStatusChangeEvent; the loop moves it through
     * pending, success, failure and fiasco states, and deactivate sets it to disabled.
     */
    private val flow = SyncedValue(CrowdsourcedFetcherStatusChangeEvent::class,
        CrowdsourcedFetcherStatus.createForState(CrowdsourcedFetcherStatus.State.IDLE))

    private val mainMonitor = LockFactory.createLock(CrowdsourcedFetcher.mainLockKey, CrowdsourcedFetcher.mainLockKey)
    private val sabreMonitor = LockFactory.createLock(CrowdsourcedFetcher.sabreLockKey, CrowdsourcedFetcher.sabreLockKey)

    private val watchedSettings: List<BaseSV<out Any, out Any, out BaseSG<*>>> = listOf(
        AppSettings.crowdSourced.serverHost,
        AppSettings.crowdSourced.police.enable,
        AppSettings.crowdSourced.hazards.enable
    )

    private var job: Job? = null

    override fun handle(event: Event) {
        // While the controller is disabled, all events are dropped, so driver info is not tracked
        // then.
        if (!mainMonitor.withLock { enabled }) return
        when (event) {
            is DriverInfoChangeEvent -> updateDriverInfo()
            is SabreStatusChangeEvent -> refresh()
            else -> logUnprocessed(event)
        }
    }

    override fun shouldBeEnabled(): Boolean {
        // An empty host counts as "not set".
        val hostNotSet = AppSettings.crowdSourced.serverHost.value.isEmpty()
        // Without a host the alerts can only come from a Sabre controller
        val noSource = hostNotSet && SabreDiscoveryController.getInstance().state !is SabreDiscoveryController.ControllerState.BoundState
        // Enabled only when police or hazard alerts are wanted and at least one source, a host or
        // a bound Sabre controller, is available.
        return (AppSettings.crowdSourced.police.enable.value || AppSettings.crowdSourced.hazards.enable.value)
                && !noSource
    }

    override fun getSettingDefinitions() = watchedSettings

    override fun activate() {
        mainMonitor.withLock {
            // Marked pending before the loop starts, so status readers see activity before the
            // first fetch finishes.
            this.flow.update { it.createNextPending() }
            job = coroutineScopeManager.launch {
                // Despite the name, this holds the elapsedRealtime millisecond value at which the
                // next fetch is due; 0 makes the first fetch run as soon as driver info exists.
                var timeSeconds = 0L
                val errors = LinkedHashSet<String>()
                while (true) {
                    try {
                        val info = lastDriverInfo
                        // A fetch runs early, before it is due, when updateDriverInfo has flagged
                        // a move of more than 1 km.
                        if (info != null && (driverMoved || SystemClock.elapsedRealtime() >= timeSeconds)) {
                            mainMonitor.withLock { driverMoved = false }
                            try {
                                val alerts = fetchAlerts(info)
                                // If the controller was disabled while the fetch ran, the result
                                // is discarded; continue still runs the finally block, so the
                                // one-second delay applies.
                                if (!mainMonitor.withLock { enabled }) continue
                                flow.update { it.createNextSuccess() }
                                CrowdsourcedDataEvent(alerts).submit()
                                // Keeps a 15 s grid unless it has fallen behind. Example: due at 0
                                // and fetched at 100000 gives max(15000, 103000) = 103000; fetched
                                // again at 103000 gives max(118000, 106000) = 118000.
                                timeSeconds = (timeSeconds + 15000).coerceAtLeast(SystemClock.elapsedRealtime() + 3000L)
                            } catch (e: CrowdsourcedFetchException) {
                                flow.update { it.createNextFailure() }
                                // Failures retry sooner, on a 5 s step, but never earlier than one
                                // second from now.
                                timeSeconds = (timeSeconds + 5000).coerceAtLeast(SystemClock.elapsedRealtime() + 1000L)
                            } catch (e: CancellationException) {
                                // Cancellation must pass through untouched so that job.cancel() in
                                // deactivate ends the loop.
                                throw e
                            } catch (e: Throwable) {
                                flow.update { it.createNextFiasco() }
                                timeSeconds = (timeSeconds + 5000).coerceAtLeast(SystemClock.elapsedRealtime() + 1000L)
                                // Rethrown so the outer handler logs it; the loop itself keeps
                                // running.
                                throw e
                            }
                        }
                    }
                    catch (e: CancellationException) {
                        throw e
                    }
                    catch (e: Throwable) {
                        val msg = e.message ?: e.toString()
                        // At most 10 distinct messages are logged and reported per activation, so
                        // a repeating failure does not flood the log or the crash reporter.
                        if (errors.size < 10 && msg !in errors) {
                            logErrorWithCause("flow", "Exception in async infinite loop", e)
                            errors.add(msg)
                            PrivoBexApplication.crashReporter.logException(e)
                        }
                    }
                    finally {
                        // every second
                        delay(1.seconds)
                    }
                }
            }
        }
    }

    private var lastDriverInfo: DriverInfo? = null
    // Set when the driver moved more than 1 km between two driver info updates.
    private var driverMoved = false

    override fun deactivate() {
        mainMonitor.withLock {
            job?.cancel()
            // Publishing an empty list tells consumers to drop the alerts they got from the last
            // fetch.
            CrowdsourcedDataEvent(listOf<AlertHandler<AccountAlert>>()).submit()
            flow.update { it.createNextDisabled() }
        }
    }

    suspend fun fetchAlerts(info: DriverInfo): List<AlertHandler<out AccountAlert>> {
        if (!AppSettings.crowdSourced.useSabre.getAdjustedValue(SettingsStore.getInstance())) {
            logInfo(tag, "Fetching alerts using external server")
            // Twice the largest configured police distance, in metres; it is used as half the side
            // of the box around the driver.
            val distance = AppSettings.crowdSourced.police.distances.getMaxValueM(SettingsStore.getInstance()) * 2 // M
            val mDiffLat = info.position.mToLat(distance)
            val mdiffLon = info.position.mToLon(distance)
            // The order is top, bottom, left, right: the latitude offset moves north and south and
            // the longitude offset moves west and east.
            val bounds = Bounds(info.position.lat + mDiffLat, info.position.lat - mDiffLat,
                info.position.lon - mdiffLon, info.position.lon + mdiffLon)
            // Only POLICE, HAZARD and ACCIDENT alerts are kept; any other type, or a hazard with
            // an unmapped subtype, becomes null and is removed.
            return fetchFromServer(info, bounds).mapNotNull { alert ->
                when {
                    alert.type == "POLICE" -> {
                        // The server bearing in degrees is converted to radians and wrapped; the
                        // timestamps go from milliseconds to seconds.
                        PoliceAlert("police/${alert.uuid}", alert.location.toCoord(),
                            GeoMath.wrapBearing(UnitConversions.degreesToRadians(alert.magvar.toDouble())), alert.pubMillis / 1000,
                            alert.getLatestReportMillis() / 1000, alert.isConfirmed(), alert.street, null)
                    }
                    alert.type == "HAZARD" -> toHazardAlert(alert)
                    alert.type == "ACCIDENT" -> toHazardAlert(alert)
                    else -> null
                }
            }
        } else {
            return try {
                fetchViaSabre(info)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any Sabre failure becomes a CrowdsourcedFetchException with an empty url and
                // params, so the loop treats it as a failure rather than a fiasco.
                throw CrowdsourcedFetchException(BootClock.nowSeconds(), "", mapOf(), e.stackTraceToString())
            }
        }
    }

    suspend fun fetchViaSabre(info: DriverInfo): List<AlertHandler<out AccountAlert>> {
        logInfo(tag, "Fetching alerts via sabre protocol")
        val distance = AppSettings.crowdSourced.police.distances.getMaxValueM(SettingsStore.getInstance()) * 2 // M
        // A random request id lets the receiver ignore responses meant for other requests on the
        // same broadcast action.
        val request = SabreFetchRequest(UUID.randomUUID().toString(), info.position.lat, info.position.lon, distance,
            AppConstants.sabreRequestResponseAction)
        val response = fetchSabreResponses(request)
        return response.mapNotNull { alert ->
            when {
                alert.type == "POLICE" -> {
                    PoliceAlert("police_sabre/${alert.alertId}", Coord(alert.lat, alert.lon),
                        GeoMath.wrapBearing(UnitConversions.degreesToRadians(alert.headingDeg.toDouble())),
                        alert.reportTs.toLong(), (alert.confirmTs ?: alert.reportTs).toLong(),
                        alert.confirmTs != null, alert.streetName, alert.alertId)
                }
                alert.type == "HAZARD" -> toSabreHazardAlert(alert)
                alert.type == "ACCIDENT" -> toSabreHazardAlert(alert)
                else -> null
            }
        }
    }

    private fun updateDriverInfo() {
        mainMonitor.withLock {
            val last = lastDriverInfo
            val driverInfo = DriverInfoProvider.current()
            if (driverInfo != null) {
                // The first reading never sets the flag, since there is nothing to compare it
                // with; a null reading leaves the stored info as it is.
                if (last != null && GeoMath.distanceBetween(driverInfo.position, last.position) > 1000) {
                    driverMoved = true
                }
                lastDriverInfo = driverInfo
            }
        }
    }

    /**
     * The web client is created on the first server fetch and reused after that.
     */
    private val lazyFetchClient = lazy { WebClient() }

    /**
     * code holds BootClock.nowSeconds() at the moment of failure; url, params and stack keep the
     * request details for recentErrors.
     */
    class CrowdsourcedFetchException(val code: Long, val url: String, val params: Map<String, String>, val stack: String) : Exception() {
        val isCancelled = false
    }

    private suspend fun fetchFromServer(info: DriverInfo, bounds: Bounds): List<CsAlertJsonAlert> {
        val params = mapOf("top" to bounds.top.toString(), "bottom" to bounds.bottom.toString(),
            "left" to bounds.left.toString(), "right" to bounds.right.toString(), "types" to "alerts",
            "ma" to maxAlertCount.toString(), "mu" to "0", "mj" to "0")
        val point = Point(info.position.lon, info.position.lat)
        // Uses the name of the first region polygon that contains the driver, or "row-" when none
        // does, as the path prefix.
        val region = RegionPolygons.regionPolygons.firstOrNull { it.second.isInside(point) }?.first ?: "row-"

        val url = "https://${AppSettings.crowdSourced.serverHost.value}/${region}rtserver/web/TGeoRSS"

        val response = try {
            val client = lazyFetchClient.value
            val config = buildSabreUrls()
            val response = client.sendRequest(config, url, params) as String
            logInfo(this, "Got a response")
            // Only the alerts list of the decoded JSON is kept.
            JsonCodec.instance().decodeFromString(CrowdSourcedJsonResponse.serializer(), response).alerts
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            logError(this, e.stackTraceToString())
            val exc = CrowdsourcedFetchException(BootClock.nowSeconds(), url, params, e.stackTraceToString())
            CrowdsourcedFetcher.errorLockKey.withLock {
                recentErrors.add(exc)
                // Once the list passes 100 entries, it keeps only the entries after the first 50,
                // so the oldest half is dropped.
                if (recentErrors.size > 100) {
                    recentErrors.retainAll(recentErrors.drop(50))
                }
            }
            throw exc
        }
        // A full page may have cut off alerts, so the box is split in two and each half is fetched
        // recursively until pages come back short or the area reaches the 0.0001 limit.
        if (response.size >= maxAlertCount && abs(bounds.area) > 0.0001)
            return bounds.split().let { (bound1, bound2) ->
                fetchFromServer(info, bound1) + fetchFromServer(info, bound2)
            }.let {
                (response + it).map { it.uuid to it }.toMap().values.toList()
            }
        return response
    }

    suspend fun fetchSabreResponses(request: SabreFetchRequest): List<SabreFetchResponseAlert> {
        var receiver: BroadcastReceiver? = null
        val controller = SabreDiscoveryController.getInstance()
        try {
            // The 15 s limit covers registering, sending and collecting every batch.
            return withTimeout(15000L) {
                var batchCount = 0
                // Batches are stored by batch id, because they may arrive in any order.
                val batches = HashMap<Int, List<SabreFetchResponseAlert>?>()

                suspendCancellableCoroutine<List<SabreFetchResponseAlert>> { cont ->
                    val onResponse = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            sabreMonitor.withLock {
                                // Once the continuation has resumed or been cancelled, late
                                // broadcasts are ignored.
                                if (!cont.isActive) return@withLock
                                val json = intent.getStringExtra("data")
                                if (json == null) cont.resumeWithException(Exception("Sabre intent is missing data field"))
                                else {
                                    val response = try {
                                        JsonCodec.instance().decodeFromString(SabreFetchResponse.serializer(), json)
                                    } catch (e: Exception) {
                                        // Broadcasts that fail to decode are skipped rather than
                                        // failing the request, since other payloads may use the
                                        // same action.
                                        return@withLock
                                    }
                                    if (response.requestId == request.requestId) {
                                        val alerts = response.response
                                        if (alerts == null) cont.resumeWithException(Exception(response.errorMessage ?: "Internal Sabre error"))
                                        else if (alerts.nBatches <= 0 || alerts.batchId !in 0 until alerts.nBatches ||
                                            (batches.isNotEmpty() && alerts.nBatches != batchCount)) {
                                            cont.resumeWithException(Exception("Invalid Sabre batch"))
                                        }
                                        else {
                                            batchCount = alerts.nBatches
                                            batches[alerts.batchId] = alerts.alerts
                                            // Example: with nBatches 3, batches 2, 0 and 1 arrive;
                                            // the third arrival completes the map and the result
                                            // joins batches 0, 1 and 2 in id order. A batch with
                                            // null alerts stops completion, and the call then
                                            // times out.
                                            if (batches.size == batchCount && batches.values.all { it != null }) {
                                                cont.resume((0 until batchCount).flatMap { batches[it] ?: listOf() }) { }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saved outside the coroutine so the finally block can unregister it after
                    // success, timeout or cancellation.
                    receiver = onResponse
                    val filter = IntentFilter()
                    filter.addAction(AppConstants.sabreRequestResponseAction)
                    // The responses come from the plugin, another app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(onResponse, filter, Context.RECEIVER_EXPORTED)
                    } else {
                        context.registerReceiver(onResponse, filter)
                    }

                    // The request can only be sent while the controller is bound
                    val controllerState = controller.state
                    // If the controller is not bound, no request is sent and the call ends only
                    // through the timeout.
                    if (controllerState is SabreDiscoveryController.ControllerState.BoundState) {
                        val json = JsonCodec.instance().encodeToString(SabreFetchRequest.serializer(), request)
                        controller.sendCommand(controllerState.requestAction, json)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // The timeout becomes a plain Exception; fetchAlerts then wraps it as a
            // CrowdsourcedFetchException.
            throw Exception("Timeout waiting for sabre response")
        } finally {
            receiver?.let { context.unregisterReceiver(it) }
        }
    }

    /**
     * Driver info updates arrive on the high-priority queue and Sabre status changes on the medium
     * one.
     */
    override fun getSlots() = listOf(
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
        ClassReceiverSlot(SabreStatusChangeEvent::class, QueueType.MEDIUM),
    )

    override fun destroy() {
        super.destroy()
        // The status value is flushed after the base teardown.
        SyncedValue.flush(flow)
    }
}

// Runs the block while holding the lock; checks the lock order and warns when the lock was held too long.
private inline fun <T> LockEntry.withLock(block: () -> T): T {
    // The list of lock entries the current caller already holds; its last element is the innermost
    // lock.
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    // The order is checked only when a different lock is nested; taking the same lock again, which
    // synchronized allows, skips the check.
    if (previous != null && this !== previous) {
        LockLogger.checkOrder(previous.registry, registry)
    }
    held.add(this)
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(this) { block() }
    } finally {
        // The measured time covers both waiting for the monitor and running the block, so
        // contention also triggers the warning.
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        held.removeLast()
        // Warns when more than 0.3 s passed; the entry is removed from the held list even when the
        // block throws.
        if (seconds > 0.3) {
            logWarning(this, "Lock %s took %.3fs to execute".format(LockNames.describe(registry.owner), seconds))
        }
    }
}
