/*
 * Models one aircraft near the driver as an alert. Constructor values fix its position and state,
 * and each alert output (priorities, severity, markers, sounds, speech, flashing, vibration) is
 * built lazily by a separate Function0 object on first read. Mutable per-aircraft state lives in
 * an AlertLockState that a caller can pass from one alert instance to the next, so the mute flag
 * and timers survive rebuilds. Each instance copies that state once, under its lock, into a
 * FrozenMemoryCell, and readers see that copy while writes go back to the shared state. Every lock
 * is taken through withLock, which checks per-thread lock order and reports slow holds.
 */
package app.alerts2

import android.os.SystemClock
import com.privobex.app.R
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor
import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.AlertAction
import com.privobex.app.support.alerts.AlertListItemData
import com.privobex.app.support.alerts.AlertMapLabelData
import com.privobex.app.support.alerts.AlertPriorities
import com.privobex.app.support.alerts.BackgroundSound
import com.privobex.app.support.alerts.BogeySound
import com.privobex.app.support.alerts.FlashLightRequest
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.support.alerts.MapTrace
import com.privobex.app.support.alerts.ScreenFlasherRequest
import com.privobex.app.support.alerts.TTSRequest
import com.privobex.app.support.alerts.VibrationRequest
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.Point
import app.support.GeoMath
import app.support.ThemeAttrs
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Runs [block] while holding [handle]: checks the lock order against the locks already held
 * by this thread and reports locks that were held for more than 0.3 s.
 */
private inline fun <T> withLock(handle: LockRegistry.LockEntry, block: () -> T): T {
    // The list is per thread and is used as a stack of held handles; the !! throws if the
    // thread-local returns null.
    val held = LockRegistry.heldLocks.get()!!
    val last = held.lastOrNull()
    // Taking again the same handle that is already on top skips the order check, so nested calls
    // on one lock are not reported.
    if (last != null && handle !== last) {
        LockLogger.checkOrder(last.registry, handle.registry)
    }
    held.add(handle)
    // Timing starts before synchronized, so waiting for the monitor counts too; e.g. 100 ms of
    // waiting plus 250 ms in block gives 0.35 s, which is reported.
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(handle) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // Popped in finally so the stack stays balanced even when block throws.
        held.removeLast()
        if (seconds > 0.3) {
            LockLogger.slowLock(
                handle, String.format("Lock %s took %.3fs to execute", LockNames.describe(handle.registry.owner), seconds)
            )
        }
    }
}

class AircraftAlert(

    store: SettingsStore,

    override val id: String,

    val position: Coord,

    val altitude: Double,

    val speed: Double,

    val direction: Double,

    val type: VehicleType,

    val operator: String,

    val tailnumber: String?,

    val model: String,

    val saferState: Boolean,

    val dangerState: Boolean,

    val trace: List<Coord>?,

    val grounded: Boolean,

    val driver: DriverInfo,

    lockState: AlertLockState?

) : Alert(store) {
    companion object {
        @JvmStatic
        fun distanceToLine(point: Point, pos: Point, bearing: Double): Double {
            // Line through point: y = bearing * x + intercept
            val intercept = point.y - point.x * bearing
            // pos.x serves as the ellipse's second semi-axis; pos is not used as a point.
            val x = pos.x
            // Quadratic for where the line meets the ellipse with semi-axes x and 400
            val quadA = 400.0.pow(2.0) + bearing.pow(2.0) * x.pow(2.0)
            val quadB = x.pow(2.0) * 2.0 * bearing * intercept
            val quadC = (intercept.pow(2.0) - 400.0.pow(2.0)) * x.pow(2.0)
            val discriminant = quadB.pow(2.0) - 4 * quadA * quadC
            // A discriminant within 1e5 of zero is treated as a tangent with a single root; a
            // negative one means the line misses the ellipse.
            val endpoint: Point? = if (abs(discriminant) < 100000.0) {
                val px = -quadB / (2 * quadA)
                Point(px, bearing * px + intercept)
            } else if (discriminant < 0.0) {
                null
            } else {
                // Only the + root is used. Example: point (0,0), bearing 0 and pos.x 300 give
                // quadA 160000, quadB 0 and quadC −1.44e10. The root is px = 300, so the result is
                // 300.
                val px = (sqrt(discriminant) + -quadB) / (2 * quadA)
                Point(px, bearing * px + intercept)
            }
            // The result is the larger of |dx| and |dy| to the intersection; no intersection
            // yields 1.0E100.
            return endpoint?.minus(point)?.let { displacement ->
                max(abs(displacement.dx), abs(displacement.dy))
            } ?: 1.0E100
        }
    }

    /**
     * Null starts fresh state: unmuted and with no timers.
     */
    val lockState: AlertLockState = lockState ?: AlertLockState()

    /**
     * This runs before init updates the timers, so the copy holds the values from before this
     * instance's severity is applied.
     */
    val frozenMemory: FrozenMemoryCell = withLock(this.lockState.lock) {
        FrozenMemoryCell(this.lockState.muted, this.lockState.firstActivationMs, this.lockState.firstSeverityDrop)
    }

    /**
     * Each lazy output runs its factory once, on first read, using Kotlin's default synchronized
     * lazy mode.
     */
    override val priorities: AlertPriorities by lazy(AircraftAlertPriorities(this))

    override val severity: Int by lazy(AircraftThreatLevel(this))

    override val listItem: AlertListItemData? by lazy(AircraftListItem(this))

    override val mapMarker: MapMarkerData? by lazy(AircraftMarkerFactory(this))

    override val additionalMapMarkers: List<MapMarkerData> by lazy(EmptyListFactory)

    override val mapTrace: MapTrace? by lazy(MapTraceFactory(this))

    override val mapLabel: AlertMapLabelData? by lazy(AircraftMapLabel(this))

    override val backgroundSound: BackgroundSound? by lazy(AircraftBeeperSound(this))

    override val bogeySound: BogeySound? by lazy(AircraftBogeySound(this))

    override val ttsRequest: TTSRequest? by lazy(AircraftTtsLambda(this))

    override val screenFlasherRequest: ScreenFlasherRequest? by lazy(AircraftFlasherRequest(this))

    override val flashLightRequest: FlashLightRequest? by lazy(AircraftFlashLight(this))

    override val vibrationRequest: VibrationRequest? by lazy(AircraftVibrationLambda(this))

    override val showSystemNotification: Boolean by lazy(AircraftSystemNotificationLambda(this))

    override val actions: List<AlertAction> by lazy(EmptyListProvider)

    private val labelVisible: Boolean by lazy(ThreatFilter(acc, this))

    val mapIconColorValue: SVMapIconColor.Value by lazy(AircraftIconColor)

    /**
     * Both values are computed once at construction from the driver snapshot passed in, so they do
     * not follow later driver movement.
     */
    val distanceM: Double = GeoMath.distanceBetween(driver.position, position)

    val bearingToDriver: Double = GeoMath.relativeBearing(driver.position, driver.bearingRad, position)

    /**
     * Severity is first read here, after every property initializer above has run; this updates
     * the shared timers, not frozenMemory.
     */
    init {
        this.lockState.updateSeverityTimers(severity)
    }

    /**
     * This reads the snapshot, so setting mutedState does not change this instance's isMuted; only
     * alerts built later from the same lockState see it.
     */
    override val isMuted: Boolean
        get() = frozenMemory.isMuted

    val backgroundColorAttr: Int get() = if (isActive) R.attr.colorAircraft else R.attr.colorSurfaceVariant

    val onBackgroundColorAttr: Int get() = if (isActive) R.attr.colorOnAircraft else R.attr.colorOnSurfaceVariant

    /**
     * In ALERT_TYPE mode an inactive aircraft falls back to the severity-0 colour rather than the
     * surface colour.
     */
    val mapIconColor: Int get() {
        return when (mapIconColorValue) {
            SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getSeverityColorAttr(severity)
            SVMapIconColor.Value.ALERT_TYPE -> if (isActive) backgroundColorAttr else ThemeAttrs.getSeverityColorAttr(0)
        }
    }

    /**
     * The when is exhaustive, so a new VehicleType value needs a string here or this fails to
     * compile.
     */
    val typeLabel: String get() = context.resources.getString(when (type) {
        VehicleType.AIRPLANE -> R.string.label_airplane
        VehicleType.HELICOPTER -> R.string.label_helicopter
        VehicleType.UNKNOWN -> R.string.label_aircraft
    })

    val isLabelVisible: Boolean get() = labelVisible

    var mutedState: Boolean
        get() = frozenMemory.isMuted
        set(mutesSound) {
        // Writes only while active or already muted, so the setter does nothing on an inactive,
        // unmuted alert.
        if (isActive || frozenMemory.isMuted) {
            val state = lockState
            withLock(state.lock) {
                state.muted = mutesSound
            }
        }
    }

    /**
     * Immutable copy of AlertLockState's three fields for one alert instance.
     */
    data class FrozenMemoryCell(val isMuted: Boolean, val firstActivationMs: Long?, val firstSeverityDrop: Long?)

    /** Mutable alert state, guarded by [lock]. */
    class AlertLockState {
        companion object {
            /**
             * One registry is shared by every AlertLockState, so all their locks are order-checked
             * as one class.
             */
            val mainLock = LockRegistry(AlertLockState, "main")
        }

        var muted = false

        /**
         * Elapsed-realtime ms at which severity first became positive; cleared whenever it is not.
         */
        var firstActivationMs: Long? = null

        /**
         * Elapsed-realtime ms at which severity first became zero; cleared whenever it is not
         * zero.
         */
        var firstSeverityDrop: Long? = null

        val lock: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

        fun updateSeverityTimers(severity: Int) {
            withLock(lock) {
                val timestampNow = SystemClock.elapsedRealtime()
                // Keeps the earliest timestamp across calls. A negative severity matches neither
                // branch and clears both timers.
                firstActivationMs = if (severity > 0) firstActivationMs ?: timestampNow else null
                val severityDrop = if (severity == 0) firstSeverityDrop ?: timestampNow else null
                firstSeverityDrop = severityDrop
                // Unmute once the severity has stayed at zero for more than a minute
                if (severityDrop != null && timestampNow - severityDrop > 60000L) {
                    // Example: a drop first seen at 100000 ms with now at 170000 ms gives 70000 >
                    // 60000, so mute clears.
                    muted = false
                }
            }
        }
    }
}
