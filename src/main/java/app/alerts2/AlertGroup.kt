/*
 * Models one police alert built from clustered reports, where each presentation output (sounds,
 * markers, TTS, flashers, notifications) is a lazy value made by a helper object that receives
 * this alert. Mute and timing state lives in an AlertMemoryCell that can be handed over from an
 * earlier build. Construction first copies that cell, under its lock, into frozenMemory, and then
 * the init block feeds the current severity into the cell. isMuted and the TTS supplier read the
 * copy, while setActive and updateMemory write the live cell, and every access to the cell goes
 * through withTrackedLock.
 */
package app.alerts2

import android.os.SystemClock
import app.alerts.BootClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import app.support.ThemeAttrs
import app.support.formatDuration
import com.privobex.app.R
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor
import com.privobex.app.support.alerts.AlertAction
import com.privobex.app.support.alerts.AlertListItemData
import com.privobex.app.support.alerts.AlertPriorities
import com.privobex.app.support.alerts.FlashLightRequest
import com.privobex.app.support.alerts.MapTrace
import com.privobex.app.support.alerts.ScreenFlasherRequest
import com.privobex.app.support.alerts.TTSRequest
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo

/**
 * Holds all data for a single police alert.
 */
class AlertGroup(
    acc: SettingsStore,
    override val id: AlertId,
    val clusterIds: List<ReportId>,
    override val sabreToken: String?,
    val reports: List<ReportData>,
    val timestampMs: Long,
    val confirmed: Boolean,
    val driver: DriverInfo,
    memory: AlertMemoryCell? = null,
) : AccountAlert(acc) {

    /**
     * When no cell is passed, a fresh unmuted one is made; passing the cell from an earlier
     * AlertGroup carries its mute and timing state into this alert, and both alerts then share one
     * lock.
     */
    val memory: AlertMemoryCell = memory ?: AlertMemoryCell()

    /**
     * This runs before the init block, so the copy holds the cell's state from before this build's
     * updateMemory call; a fresh cell therefore yields null activation and drop times here.
     */
    val frozenMemory: FrozenMemoryCell = withTrackedLock(this.memory.lock) {
        FrozenMemoryCell(
            isMuted = this.memory.muted,
            firstActivationMs = this.memory.activationMs,
            firstSeverityDrop = this.memory.severityDropMs,
        )
    }

    /**
     * Reads the copy, so calling setActive on this instance never changes what it reports.
     */
    override val isMuted: Boolean get() = frozenMemory.isMuted

    // ── Lazy-computed properties ──────────────────────────────────────────────

    override val priorities: AlertPriorities by lazy ( AlertPriorityProvider(this) )

    override val severity by lazy ( MaxPoliceAlertPriority(this) )

    val colorRes: String by lazy ( PoliceAlert(this) )
    override val mapTrace: MapTrace? get() = null
    override val listItem: AlertListItemData?  by lazy ( PoliceListItem(this) )

    override val mapMarker by lazy { PoliceMarkerFactory(this).invoke() }

    val label: Any? by lazy { MaxSpeedLookup(this, acc)() }

    override val mapLabel by lazy { PoliceLabelFactory(this).invoke() }


    override val backgroundSound by lazy { PoliceBeeperSound(this).invoke() }

    override val bogeySound by lazy { PoliceBogeySound(this).invoke() }

    override val ttsRequest: TTSRequest? by lazy { TtsRequestSupplier(this).invoke() }

    override val screenFlasherRequest: ScreenFlasherRequest? by lazy { PoliceFlasherRequest(this).invoke() }

    override val flashLightRequest: FlashLightRequest? by lazy { PoliceFlashLightRequest(this).invoke() }

    override val vibrationRequest by lazy { VibrationRequestProvider(this).invoke() }

    override val showSystemNotification by lazy { PoliceSystemNotificationCheck(this).invoke() }

    override val actions: List<AlertAction> by lazy { emptyList() }

    val notificationSettings: Map<ReportId, ReportDataPrecomputed> by lazy {
        AlertTargetMap(
            this,
            acc
        )()
    }

    override val additionalMapMarkers by lazy { PoliceMapMarkers(this).invoke() }

    val iconColorMode: SVMapIconColor.Value by lazy(PoliceIconColor)

    /** Report data list. */
    val reportDataList: List<Pair<ReportData, ReportDataPrecomputed>> by lazy { ListItemPairsLambda(this).invoke() }

    /** Reports whose precomputed severity is positive. */
    val subtitle: List<Pair<ReportData, ReportDataPrecomputed>> by lazy { PositiveCountFilter(this).invoke() }

    /** Trimmed street names of the reports. */
    val precomputed: List<String> by lazy { TrimmedTitlesProvider(this).invoke() }

    /** Suffix for multi-report clusters (e.g., "x3"). */
    val clusterSuffix: String by lazy { ClusterSuffixSupplier(this).invoke() }

    val markerCount: String by lazy { PoliceAlertRequested(this).invoke() }

    val distanceM: Double by lazy { PoliceMinSpeed(this).invoke() }

    /** The closest report to the driver position, with its precomputed values. */
    val nearestReport: Pair<ReportData, ReportDataPrecomputed> by lazy(NearestPairFinder(this))

    val nearestReportData: ReportData get() = nearestReport.first

    /** Map icon color attribute, by the configured color mode. */
    val mapIconColor: Int get() = when (iconColorMode) {
        SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getSeverityColorAttr(severity)
        SVMapIconColor.Value.ALERT_TYPE -> if (isActive) colorAttr else ThemeAttrs.getSeverityColorAttr(0)
    }

    val mapIconTextColor: Int get() = when (iconColorMode) {
        SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getOnSeverityColorAttr(severity)
        SVMapIconColor.Value.ALERT_TYPE -> if (isActive) onColorAttr else ThemeAttrs.getOnSeverityColorAttr(0)
    }

    val colorAttr get() = if (isActive) R.attr.colorPolice else R.attr.colorSurfaceVariant
    val onColorAttr get() = if (isActive) R.attr.colorOnPolice else R.attr.colorOnSurfaceVariant

    /**
     * Returns without writing when the alert is inactive and the copy is unmuted; otherwise it
     * stores v as the cell's muted flag under its lock. frozenMemory is not refreshed, so only
     * alerts built later with this cell see the new value.
     */
    override fun setActive(v: Boolean) {
        if (!isActive && !frozenMemory.isMuted) return
        withTrackedLock(memory.lock) {
            memory.muted = v
        }
    }

    // ─── Data classes ───────────────────────────────────────────────────────

    /** Data of a single report. */
    data class ReportData(
        val reportId: ReportId,
        val position: Coord,
        val directionRad: BearingRad,
        val streetName: String?,
        val reportTimestamp: Long,
        val sabreToken: String?,
    )

    /** Precomputed values for the nearest report. */
    data class ReportDataPrecomputed(
        val streetDistanceM: Double?,
        val baseDistanceM: Double,
        val streetAngleRad: Double?,
        val relBearingRad: Double,
        val isOpposite: Boolean,
        val severity: AlertPriority,
    )

    /** Snapshot of [AlertMemoryCell] taken when the alert is built. */
    data class FrozenMemoryCell(
        val isMuted: Boolean,
        val firstActivationMs: Long?,
        val firstSeverityDrop: Long?,
    )

    companion object {
        /**
         * Format alert age as a human-readable string.
         * @param prefix whether to prepend "Reported " / "Confirmed " and append " ago"
         */
        fun formatAge(alert: AlertGroup, prefix: Boolean): String {
            // With prefix true, a confirmed alert gives "Confirmed <duration> ago" and an
            // unconfirmed one gives "Reported <duration> ago"; with prefix false, only the
            // formatted duration is returned.
            val pre = if (!prefix) "" else if (alert.confirmed) "Confirmed " else "Reported "
            val age = BootClock.nowSeconds() - alert.timestampMs
            val suf = if (prefix) " ago" else ""
            return "$pre${formatDuration(age)}$suf"
        }
    }


    /** Mutable alert state, guarded by [lock]. */
    class AlertMemoryCell {

        var muted: Boolean = false
        var activationMs: Long? = null
        var severityDropMs: Long? = null

        companion object {
            /**
             * Every cell shares this one companion registry but gets its own lock entry;
             * withTrackedLock passes the registry to LockLogger.checkOrder.
             */
            val lockRegistry = LockRegistry(this, "main")
        }

        val lock: LockRegistry.LockEntry = LockFactory.createLock(lockRegistry, lockRegistry)

        /**
         * Keeps the first time severity went above zero and the first time it reached zero,
         * clearing each one when the other state returns; a severity below zero clears both.
         * Example: zero at 1000 ms and still zero at 62000 ms gives 61000 > 60000, so muted is
         * reset to false.
         */
        internal fun updateMemory(severity: AlertPriority) {
            withTrackedLock(lock) {
                val now = SystemClock.elapsedRealtime()
                activationMs = if (severity > 0) activationMs ?: now else null
                severityDropMs = if (severity == 0) severityDropMs ?: now else null
                // Unmute once the severity has stayed at zero for more than a minute.
                val dropMs = severityDropMs
                if (dropMs != null && now - dropMs > 60000L) {
                    muted = false
                }
            }
        }

    }

    /**
     * Runs after frozenMemory is captured, so this update shows in the cell's next copy, not in
     * this one.
     */
    init {
        this.memory.updateMemory(severity)
    }
}

/**
 * Runs [block] while holding [lock], recording the per-thread lock order
 * and reporting holds that take longer than 0.3 s.
 */
private inline fun <T> withTrackedLock(lock: LockRegistry.LockEntry, block: () -> T): T {
    // The held locks form a per-thread stack; the order check compares only against the most
    // recently held lock, and re-entering that same lock skips the check.
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    if (previous != null && lock !== previous) {
        LockLogger.checkOrder(previous.registry, lock.registry)
    }
    // The lock is pushed before waiting on the monitor, so the timed span includes any wait for
    // the lock as well as the block itself.
    held.add(lock)
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(lock) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // Popped in finally so the stack stays balanced even when block throws.
        held.removeLast()
        // Example: 450 ms gives 0.45 s, which is above 0.3, so the hold is reported; 300 ms gives
        // exactly 0.3 and is not.
        if (seconds > 0.3) {
            LockLogger.slowLock(
                lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
            )
        }
    }
}
