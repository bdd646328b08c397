package app.alerts2

import android.content.Context
import android.os.SystemClock
import app.alerts.BootClock
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.settings.SettingsStore
import app.support.formatDuration
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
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

/**
 * Alert for one crowdsourced hazard report. Mute state lives in a [MuteState] that the next
 * evaluation of the same report is given, so muting outlives a single alert instance.
 */
class AlertItem(
    acc: SettingsStore,
    override val id: AlertId,
    override val sabreToken: String?,
    val position: Coord,
    val directionRad: BearingRad,
    val type: HazardType,
    val reportedAt: Long,
    val confirmedAt: Long,
    val street: String?,
    val driver: DriverInfo,
    muteState: MuteState?,
) : AccountAlert(acc) {

    /** Mutable mute state guarded by [lock]. */
    class MuteState {
        var muted = false
        var firstActivationMs: Long? = null
        var firstInactiveMs: Long? = null
        val lock: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

        /**
         * Keeps the start of the current active or inactive stretch and unmutes once the alert
         * has been inactive for more than a minute.
         */
        fun update(isActive: Boolean) = lock.withLock {
            val now = SystemClock.elapsedRealtime()
            firstActivationMs = if (isActive) firstActivationMs ?: now else null
            firstInactiveMs = if (!isActive) firstInactiveMs ?: now else null
            val since = firstInactiveMs
            if (since != null && now - since > 60_000) muted = false
        }

        companion object {
            val mainLock = LockRegistry(this, "main")
        }
    }

    /** Snapshot of [MuteState] taken when the alert is built. */
    data class FrozenMemoryCell(val isMuted: Boolean, val firstActivationMs: Long?)

    val muteState: MuteState = muteState ?: MuteState()

    /**
     * Taken before the init block's update, so it holds the state from before this alert.
     */
    val frozenCell: FrozenMemoryCell = this.muteState.lock.withLock {
        FrozenMemoryCell(this.muteState.muted, this.muteState.firstActivationMs)
    }

    override val isMuted: Boolean get() = frozenCell.isMuted

    /** Distance from the driver to the hazard. */
    val distanceMeters: Double by lazy(PositionLookup(this))

    /** Bearing to the hazard relative to the driver's heading. */
    val rankLazy: Lazy<Double> = lazy(HazardPosition(this))

    val iconColorLazy: Lazy<SVMapIconColor.Value> = lazy(MapIconColorProvider)

    override val severity: Int by lazy(HazardLevel(this))

    override val priorities: AlertPriorities by lazy(HazardPriorities(this))

    override val listItem: AlertListItemData? by lazy(AlertListItemProvider(this))

    override val mapMarker: MapMarkerData? by lazy(HazardMapMarkerFactory(this))

    override val additionalMapMarkers: List<MapMarkerData> get() = emptyList()

    override val mapTrace: MapTrace? get() = null

    override val mapLabel: AlertMapLabelData? by lazy(MapLabelDataLambda(this))

    override val backgroundSound: BackgroundSound? get() = null

    override val bogeySound: BogeySound? get() = null

    override val ttsRequest: TTSRequest? by lazy(HazardTtsRequest(this))

    override val screenFlasherRequest: ScreenFlasherRequest? by lazy(HazardScreenFlasher(this))

    override val flashLightRequest: FlashLightRequest? by lazy(FlashLightRequestFactory(this))

    override val vibrationRequest: VibrationRequest? by lazy(HazardVibrationRequest(this))

    override val showSystemNotification: Boolean by lazy(HazardSystemNotification(this))

    override val actions: List<AlertAction> by lazy(EmptyListProvider)

    val backgroundColor: Int get() = if (isActive) R.attr.colorHazard else R.attr.colorSurfaceVariant

    val textColor: Int get() = if (isActive) R.attr.colorOnHazardContainer else R.attr.colorOnSurfaceVariant

    /**
     * The hazard type's title; the long form adds the street when it is known.
     */
    fun getLabel(context: Context, short: Boolean): String {
        val title = AppSettings.crowdSourced.hazards.types.find(type).getTitle(acc)
        return if (short || street == null) title else "$title, $street"
    }

    /**
     * Age of the latest report, with "Reported " and " ago" around it when [prefix] is set.
     */
    fun getTimeAgoText(prefix: Boolean): String {
        val age = formatDuration(BootClock.nowSeconds() - confirmedAt)
        return if (prefix) "Reported $age ago" else age
    }

    /**
     * Mute or unmute; only possible while active or already muted. Writes the shared state only.
     */
    override fun setActive(active: Boolean) {
        if (!isActive && !frozenCell.isMuted) return
        muteState.lock.withLock { muteState.muted = active }
    }

    init {
        this.muteState.update(isActive)
    }
}
