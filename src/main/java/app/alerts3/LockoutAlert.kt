package app.alerts3

import android.os.SystemClock
import app.settings.SettingsStore
import app.settings.callbacks.JsonCodec
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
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
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.LocationFix
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

/**
 * Abstract base for alerts that can be locked out. Subclasses supply the band, direction,
 * frequency, strength, detectorShortName(), isPop() and deviceLockout. Lockout state lives in an
 * AlertTracker that other alerts may share, and each alert reads it through the snapshot in state.
 */
abstract class LockoutAlert(acc: SettingsStore, val alertId: String, val driverInfo: DriverInfo?, lockoutTracker: AlertTracker?): Alert(acc) {
    companion object {}

    enum class Visibility { NORMAL, NO_ALERT, DISCARD }
    enum class RuleVerdict { NOT_SET, BLOCKED_BY_RULE, ALLOWED_BY_RULE }
    enum class Band { KA, K, X, LASER, MRCD, MRCT, GATSO }
    enum class Direction { FRONT, SIDE, REAR, UNKNOWN }

    /**
     * allowsLockout is true for Permitted and Granted and false for NotAllowed.
     */
    sealed class AloPermission(val allowsLockout: Boolean) {
        object NotAllowed : AloPermission(false)
        object Permitted : AloPermission(true)
        object Granted : AloPermission(true)
    }

    /**
     * A newest-first linked list: prevItem points to the older entry, and chainSize counts this
     * entry plus all older ones, so the first entry has 1 and the next has 2.
     */
    data class LockoutHistoryEntry(
        val band: Band,
        val frequency: Double,
        val direction: Direction,
        val strength: Double,
        val fix: LocationFix?,
        val chainSize: Int,
        val prevItem: LockoutHistoryEntry?
    )

    /**
     * Null until finalizeState() freezes the tracker, so every state!! read before that throws a
     * NullPointerException.
     */
    var state: AlertTracker.FrozenState? = null
    /**
     * Without a shared tracker, the alert gets its own AlertTracker, so its lockout state and
     * history are not shared.
     */
    val lockoutStore = lockoutTracker ?: AlertTracker()

    /**
     * Each lazy below is computed at most once per alert, on first read, and then keeps that value
     * even if settings change later.
     */
    val fallbackLazy = lazy(LockoutBonusLambda(this))
    override val priorities: AlertPriorities by lazy(PriorityProvider(this))
    override val severity: Int by lazy(SpeedProvider(this))
    override val listItem: AlertListItemData? by lazy(AlertListItemFactory(this))
    override val additionalMapMarkers: List<MapMarkerData> by lazy(EmptyListProvider)
    override val backgroundSound: BackgroundSound? by lazy(BackgroundSoundProvider(this))
    override val bogeySound: BogeySound? by lazy(BogeySoundSupplier(this))
    override val ttsRequest: TTSRequest? by lazy(TtsRequestProvider(this))
    override val screenFlasherRequest: ScreenFlasherRequest? by lazy(ServerRequestProvider(this))
    override val flashLightRequest: FlashLightRequest? by lazy(RequestSupplier(this))
    override val vibrationRequest: VibrationRequest? by lazy(RequestProvider(this))
    override val showSystemNotification: Boolean by lazy(ShouldAlertCheck(this))
    override val actions: List<AlertAction> by lazy(LockoutActionsProvider(this))
    val frequencyRules: List<SGOneFrequencyRule> by lazy(MatchingFrequencyRules(acc, this))
    val internalLockout = lazy(LockoutReducer(this))
    /**
     * alertSettings is cached, so every read of ruleSet returns the same object.
     */
    val ruleSet: ResolvedAlertSettings get() = alertSettings.value
    val visibility = lazy(EffectiveStateProvider(this))
    val allowAutoLockoutLocal = lazy(AutoLockoutsProvider(acc, this))
    /**
     * A non-null local value wins over the global setting: a local false gives false even when the
     * global auto-lockout setting is true.
     */
    private val allowAutoLockout = lazy { allowAutoLockoutLocal.value ?: AppSettings.rd.lockouts.enableAutoLockouts.getValue(acc) }
    val fallbackLockout = lazy(VisibilityStateResolver(acc, this))
    private val muteWithoutGPS = lazy(MuteStateProvider(acc, this))
    val ttsFrequency = lazy(AnnounceFrequencyProvider(acc, this))
    private val latchInterval = lazy(LatchInterval(acc, this))
    private val highThreat = lazy(HighThreatMatch(acc, this))
    val announceEnabled = lazy(AnnounceEnabledCheck(this))
    val latchExpired = lazy(IsLatchExpired(this))
    private val alertSettings = lazy(AlertStateFactory(this))
    val alertContext = lazy(AlertHolderFactory(this))

    val muteWithoutGps: Boolean get() = muteWithoutGPS.value
    val latchIntervalS: Double get() = latchInterval.value
    val isHighThreat: Boolean get() = highThreat.value

    /** Sounds are held back while the alert is latched without GPS. */
    val soundSuppressed: Boolean by lazy(IsLatchClear(this))

    /**
     * None gives null unless wasRemoved is set, and PreAutoLockout shows its hit count, so 3 hits
     * gives "ALO cand. (3)".
     */
    fun lockoutLabel(): String? = when (val value = internalLockout.value) {
        is LockoutState.AutoLockout -> "Auto-lockout"
        is LockoutState.None -> if (value.wasRemoved) "LO removed" else null
        is LockoutState.ManualLockout -> "Lockout"
        is LockoutState.PreAutoLockout -> "ALO cand. (${value.hits})"
    }

    /**
     * Falls back to the raw strength when the snapshot has no adjusted value. Like every state!!
     * read, this needs finalizeState() to have run first.
     */
    val adjustedStrength get() = state!!.adjustedStrength ?: strength

    /**
     * Every value comes from the frozen snapshot or from the lazies, so this needs finalizeState()
     * to have run first, and entries appended to the tracker after the freeze are not in the dump.
     */
    override fun dumpToJson(): Map<String, JsonElement> {
        // Walks from the newest entry back through prevItem to build a newest-first list, then
        // reverses it to oldest-first and keeps the 300 newest. A chain of 500 entries yields
        // entries 201 to 500 in that order.
        val history = state!!.lastHistoryItem?.let { head ->
            val chain = ArrayList<LockoutHistoryEntry>()
            var item: LockoutHistoryEntry? = head
            while (item != null) {
                chain.add(item)
                item = item.prevItem
            }
            chain
        }?.reversed()?.takeLast(300) ?: emptyList()
        return super.dumpToJson() + mapOf(
            "band" to JsonPrimitive(band.name),
            "direction" to JsonPrimitive(direction.name),
            "frequency" to JsonPrimitive(frequency),
            "strength" to JsonPrimitive(strength),
            "detectorShortName" to JsonPrimitive(detectorShortName()),
            "isPop" to JsonPrimitive(isPop()),
            "isMuted" to JsonPrimitive(isMuted),
            "isManuallyLockedOut" to JsonPrimitive(isManuallyLockedOut()),
            "isLockoutRemoved" to JsonPrimitive(state!!.lockoutRemoved),
            "aloPermissionStatus" to JsonPrimitive(state!!.aloPermissionStatus.name),
            "lockouts" to JsonObject(getLockouts().mapKeys { it.key.toString() }.mapValues { JsonPrimitive(it.value.toString()) }),
            "history" to JsonArray(history.map { item ->
                JsonObject(mapOf(
                    "band" to JsonPrimitive(item.band.name),
                    "frequency" to JsonPrimitive(item.frequency),
                    "direction" to JsonPrimitive(item.direction.name),
                    "strength" to JsonPrimitive(item.strength),
                    "fix" to (item.fix?.let { JsonCodec.instance().encodeToJsonElement(LocationFix.serializer(), it) } ?: JsonNull)
                ))
            }),
            "adjustedStrength" to JsonPrimitive(adjustedStrength),
            "frequencyRules" to JsonArray(frequencyRules.map { JsonPrimitive(it.ruleId) }),
            "internalLockoutStatus" to JsonPrimitive(internalLockout.value.toString()),
            "deviceLockoutStatus" to JsonPrimitive(deviceLockout.toString()),
            "visibilityStatus" to JsonPrimitive(visibility.value.name),
            "allowAutoLockoutLocal" to JsonPrimitive(allowAutoLockoutLocal.value),
            "allowAutoLockout" to JsonPrimitive(allowAutoLockout.value),
            "muteWithoutGPS" to JsonPrimitive(muteWithoutGPS.value),
            "ttsFrequency" to JsonPrimitive(ttsFrequency.value),
            "latchIntervalS" to JsonPrimitive(latchIntervalS),
            "isHighThreat" to JsonPrimitive(isHighThreat)
        )
    }

    /**
     * Appends this reading to the shared history, freezes the tracker into state, and then updates
     * the tracker for the alert's next round.
     */
    fun finalizeState() {
        // The abstract values are read once, before the lock is taken, so the history entry holds
        // one consistent set of readings.
        val tracker = lockoutStore
        val currentBand = band
        val currentFrequency = frequency
        val currentDirection = direction
        val currentStrength = strength
        val fix = driverInfo?.locationFix
        withTrackerLock(tracker) {
            val prev = tracker.lastHistoryItem
            // The history chain stops growing once it reaches 6000 items
            if ((prev?.chainSize ?: 0) <= 6000) {
                val chainSize = (prev?.chainSize ?: 0) + 1
                tracker.lastHistoryItem = LockoutHistoryEntry(currentBand, currentFrequency, currentDirection, currentStrength, fix, chainSize, prev)
            }
        }
        // Runs before freeze() so the snapshot includes this strength.
        lockoutStore.addStrength(strength)
        state = lockoutStore.freeze()
        // These three calls come after freeze(), so their changes are not in this alert's state,
        // only in the tracker that later alerts read.
        lockoutStore.updateAloPermission(allowAutoLockoutLocal.value)
        lockoutStore.trimHistory(latchIntervalS)
        lockoutStore.setFirstActivation(isActive)
    }

    override val id get() = alertId
    override val mapLabel: AlertMapLabelData? get() = null
    override val mapMarker: MapMarkerData? get() = null
    override val mapTrace: MapTrace? get() = null

    fun getLockouts(): Map<Long, LockoutState> = state!!.lockouts
    /**
     * Inactive alerts never report muted, whatever flag the snapshot holds.
     */
    override val isMuted get() = isActive && state!!.muted
    fun getAlertContext(): AlertHolder = alertContext.value
    fun isManuallyLockedOut() = state!!.manuallyLockedOut

    /**
     * Records only the first disappearance. Later calls keep the earliest time until
     * clearLockTimeMark() resets it. elapsedRealtime() counts from boot and keeps counting during
     * sleep.
     */
    fun setLockTimeMark() { withTrackerLock(lockoutStore) { if (lockoutStore.disappearTime == null) lockoutStore.disappearTime = SystemClock.elapsedRealtime() } }
    fun clearLockTimeMark() { withTrackerLock(lockoutStore) { lockoutStore.disappearTime = null } }
    /**
     * fn receives the tracker's live map while the lock is held, so its changes reach every alert
     * that shares this tracker.
     */
    fun withLockouts(fn: (MutableMap<Long, LockoutState>) -> Unit) { withTrackerLock(lockoutStore) { fn(lockoutStore.lockouts) } }

    /**
     * Both methods set the two flags to opposite values, so after either call they are never both
     * true.
     */
    fun disableLockout() { withTrackerLock(lockoutStore) { lockoutStore.manuallyLockedOut = false; lockoutStore.lockoutRemoved = true } }
    fun enableLockout() { withTrackerLock(lockoutStore) { lockoutStore.manuallyLockedOut = true; lockoutStore.lockoutRemoved = false } }

    /**
     * The flag is written to the tracker, while isMuted reads the snapshot in state.
     */
    fun setMuted(newValue: Boolean) {
        // isMuted is always false for an inactive alert, so any call on an inactive alert
        // returns here and leaves its mute flag unchanged.
        if (!isActive && !isMuted) return
        withTrackerLock(lockoutStore) { lockoutStore.muted = newValue }
    }

    // Holds the tracker's lock, checks lock nesting order and reports locks held longer than 0.3 s
    private inline fun withTrackerLock(tracker: AlertTracker, block: () -> Unit) {
        val trackerLock = tracker.lock
        // A per-thread stack of the locks this thread holds. The !! requires it to be set for the
        // thread.
        val heldLocks = LockRegistry.heldLocks.get()!!
        val top = heldLocks.lastOrNull()
        // The order check is skipped when the same lock is already on top, which lets a thread
        // re-enter a lock it holds.
        if (top != null && trackerLock !== top) {
            LockLogger.checkOrder(top.registry, trackerLock.registry)
        }
        heldLocks.add(trackerLock)
        // The start time is taken before synchronized, so the measured time covers both waiting
        // for the lock and running the block.
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(trackerLock) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Runs in finally, so the stack is popped even when block throws and stays in step
            // with synchronized.
            heldLocks.removeLast()
            // A hold of 450 ms gives 0.45, which is over 0.3 and is reported as "0.450s".
            if (seconds > 0.3) {
                LockLogger.slowLock(trackerLock, String.format("Lock %s took %.3fs to execute", LockNames.describe(trackerLock.registry.owner), seconds))
            }
        }
    }

    /**
     * Read by finalizeState() when it records history and by dumpToJson().
     */
    abstract val band: Band
    abstract fun detectorShortName(): String
    abstract val deviceLockout: AloPermission
    abstract val direction: Direction
    abstract val frequency: Double
    abstract val strength: Double
    abstract fun isPop(): Boolean
}
