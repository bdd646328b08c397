/*
 * Builds the alert for one camera near the driver; most of its outputs (distance, severity,
 * markers, sounds, speech, flash and vibration requests) are computed once, on first access, by
 * lazy function objects handed this alert. Mute state lives in a MuteTimer that may be passed in,
 * so it can outlast a single alert. Every access to the timer runs the same steps: lock-order
 * check, push onto the thread's held-lock list, synchronized block, then pop and slow-lock report.
 * isMuted and setMuted's guard read the construction-time snapshot in frozenMemory, while setMuted
 * writes the live timer.
 */
package app.alerts2

import android.os.SystemClock


import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry


import app.settings.SettingsStore

import app.speech.TextJoiner

import app.support.DistanceText
import app.support.GeoMath
import app.support.ThemeAttrs

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor
import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.AlertAction
import com.privobex.app.support.alerts.MapTrace
import com.privobex.app.support.excam.CameraInfo
import com.privobex.app.utils.CameraType
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.MeasurementUnits

import kotlin.math.roundToInt

class CameraAlert(
    acc: SettingsStore,
    val camera: CameraInfo,
    val driver: DriverInfo,
    timer: MuteTimer?,
) : Alert(acc) {
    /**
     * Mute memory for a camera: the muted flag plus when the current active and inactive stretches
     * began; every access to these fields here happens inside synchronized(lock).
     */
    class MuteTimer {
        var muted = false

        /**
         * Start of the current active stretch, null while inactive, kept at its earliest value
         * across repeated active updates.
         */
        var firstActivationMs: Long? = null

        var firstInactiveMs: Long? = null

        /**
         * Built from the companion's mainLock registry, which every MuteTimer shares; callers
         * synchronize on this object.
         */
        val lock = LockFactory.createLock(mainLock, mainLock)

        /**
         * CameraAlert's init block calls this with the new alert's active state; it can clear
         * muted but never sets it, which is left to setMuted.
         */
        fun updateMuteState(isActive: Boolean) {
            // Check lock ordering against the innermost lock held by this thread
            val heldLocks = LockRegistry.heldLocks.get()!!
            val innermost = heldLocks.lastOrNull()
            // Re-entering the lock that is already innermost skips the order check.
            if (innermost != null && lock !== innermost) {
                LockLogger.checkOrder(innermost.registry, lock.registry)
            }
            // Pushed before synchronized, so the lock counts as held while this thread waits for
            // it; the finally block pops it whatever happens.
            heldLocks.add(lock)
            // Timed from before acquisition, so the reported duration includes waiting for the
            // lock.
            val startMs = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    val now = SystemClock.elapsedRealtime()

                    // Remember when the current active or inactive stretch began
                    firstActivationMs = if (isActive) firstActivationMs ?: now else null
                    firstInactiveMs = if (!isActive) firstInactiveMs ?: now else null

                    // Unmute once inactive for more than a minute
                    val start = firstInactiveMs
                    // Strictly more than 60,000 ms: inactive since t=0, a call at t=60,000 keeps
                    // muted and one at t=60,001 clears it; unmuting waits for the next call.
                    if (start != null && (now - start > 60_000)) {
                        muted = false
                    }
                }
            } finally {
                // Example: 450 ms between startMs and here gives 0.45, above 0.3, so the logged
                // message reads 0.450s.
                val seconds = (SystemClock.elapsedRealtime() - startMs) / 1000.0
                heldLocks.removeLast()
                // Report locks held for too long
                if (seconds > 0.3) {
                    LockLogger.slowLock(
                        lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                    )
                }
            }
        }

        companion object {
            val mainLock = LockRegistry(this, "main")
        }
    }

    /**
     * A passed-in timer carries its mute state and timestamps into this alert; null starts with a
     * fresh, unmuted timer.
     */
    val muteTimer = timer ?: MuteTimer()

    /**
     * Immutable copy of a MuteTimer's three fields, letting this alert answer isMuted without
     * taking the lock again.
     */
    data class FrozenMemoryCell(val isMuted: Boolean, val firstActivationMs: Long?, val firstInactive: Long?)

    /**
     * Property initializers run in declaration order, so this runs before the init block's
     * updateMuteState; it holds the timer as earlier updates left it, and later timer changes
     * never reach it.
     */
    val frozenMemory: FrozenMemoryCell = run {
        val lock = muteTimer.lock
        // Check lock ordering against the innermost lock held by this thread
        val heldLocks = LockRegistry.heldLocks.get()!!
        val innermost = heldLocks.lastOrNull()
        if (innermost != null && lock !== innermost) {
            LockLogger.checkOrder(innermost.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startMs = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                FrozenMemoryCell(
                    muteTimer.muted,
                    muteTimer.firstActivationMs,
                    muteTimer.firstInactiveMs,
                )
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startMs) / 1000.0
            heldLocks.removeLast()
            // Report locks held for too long
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Distance from the driver to the camera. Being lazy, the value is fixed at first use.
     */
    val distance: Double by lazy(SpeedCameraPosition(this))

    val shortestDistance: Double
        get() = distance

    /**
     * 0 when the camera is out of range or off the driver's course, else 1..5 as it gets closer.
     */
    override val severity: Int by lazy(CameraAlertLevel(this))

    override val priorities by lazy(AlertPrioritiesFactory(this))

    override val id = camera.id

    override val listItem by lazy(CameraListItem(this))

    override val mapMarker by lazy(CameraMapMarker(this))

    override val additionalMapMarkers by lazy(CameraMarkerSupplier(this))

    override val mapLabel by lazy(CameraMapLabel(this))

    override val backgroundSound by lazy(BackgroundSoundLambda(this))

    override val bogeySound by lazy(SpeedCameraBogeySound(this))

    override val ttsRequest by lazy(TtsRequest(this))

    override val screenFlasherRequest by lazy(WarningFlasherRequest(this))

    override val flashLightRequest by lazy(SpeedCameraFlashLight(this))

    override val vibrationRequest by lazy(CameraVibrationRequest(this))

    override val showSystemNotification by lazy(SystemNotificationCheck(this))

    override val mapTrace: MapTrace?
        get() = null

    override val actions by lazy { emptyList<AlertAction>() }

    private val mapIconColorMode: SVMapIconColor.Value by lazy(SpeedCameraIconColor(this))

    val position = camera.position

    val shortLabel by lazy {
        // The when has no else branch, so a new CameraType value fails compilation here and in
        // buildSpokenText until both get a label.
        when (camera.cameraType) {
            CameraType.RED_LIGHT -> "RL cam"
            CameraType.SPEED -> "Spd cam"
            CameraType.SPEED_AND_REDLIGHT -> "RL+S cam"
            CameraType.LANE -> "Lane cam"
            CameraType.DISTANCE -> "Dist cam"
            CameraType.OVERTAKING -> "Ovtkg cam"
            CameraType.PED_XING -> "PXing cam"
            CameraType.HEIGHT -> "Height cam"
            CameraType.WEIGHT -> "Weight cam"
            CameraType.ENTRANCE -> "Entr came"
            CameraType.BUS_LANE -> "Bus ln cam"
            CameraType.DUMMY -> "Dummy cam"
            CameraType.SECTION_START -> "Sect cam (S)"
            CameraType.SECTION_MIDDLE -> "Sect cam (M)"
            CameraType.SECTION_END -> "Sect cam (E)"
            CameraType.MULTI -> "Multi cam"
            CameraType.TRACKING -> "Track cam"
        }
    }

    override val isMuted
        get() = frozenMemory.isMuted

    /**
     * Both colour getters re-read isActive on every access, unlike the lazy properties.
     */
    val backgroundColorAttr
        get() = if (this.isActive) R.attr.colorCamera else R.attr.colorSurfaceVariant

    val foregroundColorAttr
        get() = if (this.isActive) R.attr.colorOnCamera else R.attr.colorOnSurfaceVariant

    val mapIconColor: Int
        get() = when (mapIconColorMode) {
            SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getSeverityColorAttr(severity)
            // Active alerts take the camera colour; inactive ones use the severity-0 colour
            // whatever their severity.
            SVMapIconColor.Value.ALERT_TYPE -> if (isActive) backgroundColorAttr else ThemeAttrs.getSeverityColorAttr(0)
        }

    val mapIconOnColor: Int
        get() = when (mapIconColorMode) {
            SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getOnSeverityColorAttr(severity)
            SVMapIconColor.Value.ALERT_TYPE -> if (isActive) foregroundColorAttr else ThemeAttrs.getOnSeverityColorAttr(0)
        }

    /**
     * Bearing to the camera relative to the driver's heading.
     */
    val angle: Double by lazy(BearingPointFactory(this))

    /**
     * The alert range for this kind of camera.
     */
    val alertDistance: Double by lazy(SpeedCameraDistanceLambda(this, acc))

    val speedLimit by lazy {
        camera.speedLimitKmph
    }

    /**
     * Re-reads the units setting on each access; null whenever speedLimit is null.
     */
    val speedLimitInUnits: Int?
        get() = when (AppSettings.general.units.getValue(acc)) {
            MeasurementUnits.METRIC -> speedLimit
            // Example: a stored limit of 100 gives 62.1371, rounded to 62; 50 gives 31.
            MeasurementUnits.US -> speedLimit?.let {
                (it.toDouble() * 1E3 * 0.000621371).roundToInt()
            }
        }

    // Mute or unmute; only possible while active or already muted
    fun setMuted(muted: Boolean) {
        // The guard reads the snapshot, not the live timer: an inactive alert can still be unmuted
        // if it was muted when built, but can never be muted.
        if (!isActive && !frozenMemory.isMuted) {
            return
        }
        val lock = muteTimer.lock
        // Check lock ordering against the innermost lock held by this thread
        val heldLocks = LockRegistry.heldLocks.get()!!
        val innermost = heldLocks.lastOrNull()
        if (innermost != null && lock !== innermost) {
            LockLogger.checkOrder(innermost.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startMs = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Only the live timer changes; this instance's isMuted keeps the snapshot, and
                // alerts built later on this timer pick up the new value.
                muteTimer.muted = muted
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startMs) / 1000.0
            heldLocks.removeLast()
            // Report locks held for too long
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Runs after every property initializer above, including frozenMemory, so this update shows
     * only in snapshots of later alerts.
     */
    init {
        muteTimer.updateMuteState(isActive)
    }

    companion object {
        /**
         * Speaks type, "ahead" and distance in the configured units, then street and restriction
         * pieces.
         */
        fun buildSpokenText(alert: CameraAlert) = TextJoiner(alert.context).apply {
            val typeDescriptor = when (alert.camera.cameraType) {
                CameraType.RED_LIGHT -> "Red light camera"
                CameraType.SPEED -> "Speed camera"
                CameraType.SPEED_AND_REDLIGHT -> "Speed and red-light camera"
                CameraType.LANE -> "Lane control camera"
                CameraType.DISTANCE -> "Distance control camera"
                CameraType.OVERTAKING -> "Overtaking control camera"
                CameraType.PED_XING -> "Pedestrian crossing control camera"
                CameraType.HEIGHT -> "Height control camera"
                CameraType.WEIGHT -> "Weight control camera"
                CameraType.ENTRANCE -> "Entrance control camera"
                CameraType.BUS_LANE -> "Bus lane control camera"
                CameraType.DUMMY -> "Dummy camera"
                CameraType.SECTION_START -> "Speed section control start"
                CameraType.SECTION_MIDDLE -> "Speed section control middle"
                CameraType.SECTION_END -> "Speed section control end"
                CameraType.MULTI -> "Multi-camera"
                CameraType.TRACKING -> "Tracking camera"
            }
            appendTrimmed(typeDescriptor)
            appendTrimmed("ahead")
            appendTrimmed(
                with(DistanceText) { alert.context.describeDistance(
                    alert.shortestDistance,
                    AppSettings.general.units.getValue(alert.acc),
                ) }
            )
            // The connector's flag is whether a street is known; without one, null is passed in
            // place of the abbreviated street.
            appendTrimmed(", on", alert.camera.street != null)
            appendTrimmed(alert.camera.street?.let(DistanceText::abbreviateStreetNames))
            // Both restriction pieces test the stored limit, null counted as 0, against 15: a
            // limit of 10 or none gives false, while 20 gives true and in US units speaks 12.
            appendTrimmed(", restriction", (alert.speedLimit ?: 0) >= 15)
            appendTrimmed("${alert.speedLimitInUnits}", (alert.speedLimit ?: 0) >= 15)
        }.join()
    }
}
