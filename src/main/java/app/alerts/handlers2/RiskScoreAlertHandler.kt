/*
 * Keeps a risk score pair for the driver's current map tile and publishes it through riskPairs.
 * Driver-info changes, and changes to the risk-score enable and variant settings, each run
 * recalculate on the medium queue. recalculate keys the tile cache by tile coordinates, variant,
 * hour and weekend flag, and reads the variant's index under the cache's lock while that lock is
 * tracked. It then maps the tile's score byte through that index. deactivate commits the pair and
 * destroy flushes it.
 */
package app.alerts.handlers2

import android.os.SystemClock
import app.alerts.handlers.SettingsBoundController
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.risk.index.RiskMapTile
import app.risk.index.RoadGraphCaches
import app.altelio.DriverInfoProvider
import app.alerts.BootClock
import app.alerts.SyncedValue
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.risk_score.RiskScoreChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.support.tiles.RiskMapIndexData
import java.util.Calendar

internal class RiskScoreAlertHandler(private val tilesProviders: RoadGraphCaches) : SettingsBoundController() {

    /**
     * Latest pair from recalculate; it starts as null and becomes null again whenever no driver
     * info, tile or index is found.
     */
    val riskPairs = SyncedValue<Pair<Int, String?>?>(RiskScoreChangeEvent::class, null)

    /**
     * With one entry in enableSettings, this is true exactly when the risk-score enable setting is
     * on.
     */
    public override fun shouldBeEnabled(): Boolean {
        return enableSettings.any { it.value }
    }

    public override fun getSettingDefinitions(): List<ISettingsValueDefinition<*, Boolean>> = enableSettings

    public override fun activate() {
    }

    public override fun deactivate() {
        // activate does nothing, so after being turned on, no new pair is published until the next
        // driver-info or settings event.
        SyncedValue.commit(riskPairs)
    }

    private fun recalculate() {
        val riskPair: Pair<Int, String>? = DriverInfoProvider.current()?.let { di ->
            val cache = tilesProviders.indexCache
            // Whole hours since the BootClock origin, wrapped to 0..23; for example, 90000 seconds
            // is 25 hours, which gives 1.
            val timeOfDayHours = ((BootClock.nowSeconds() / 3600) % 24).toInt()
            val riskIndexVariant = AppSettings.riskScore.variant.value
            di.position.let { pos ->
                val (tx, ty) = pos.toSlippyTile(16)
                val calInstance = Calendar.getInstance()
                // Field 7 is Calendar.DAY_OF_WEEK, and 7 and 1 are Saturday and Sunday, so this
                // flag is true on weekends.
                val isHoliday = calInstance[7] == 7 || calInstance[7] == 1
                val composite = RiskMapTile(tx, ty, riskIndexVariant, timeOfDayHours, isHoliday)
                // A cache miss skips everything below and leaves riskPair null.
                cache.get(composite)?.let { mapTileData ->
                    // Track the locks held by this thread so lock ordering and slow locks get reported
                    val lock = cache.lock6
                    val heldLocks = LockRegistry.heldLocks.get()!!
                    val previousLock = heldLocks.lastOrNull()
                    // The order check is skipped when no lock is held or when this same lock is
                    // entered again.
                    if (previousLock != null && lock !== previousLock) {
                        LockLogger.checkOrder(previousLock.registry, lock.registry)
                    }
                    heldLocks.add(lock)
                    val lockStart = SystemClock.elapsedRealtime()
                    val indexData: RiskMapIndexData? = try {
                        synchronized(lock) {
                            cache.riskIndexes[riskIndexVariant]
                        }
                    } finally {
                        val lockSeconds = (SystemClock.elapsedRealtime() - lockStart) / 1000.0
                        // Popping in finally keeps the held-lock list balanced even if the read
                        // throws.
                        heldLocks.removeLast()
                        // Time spent waiting for and holding the lock is measured; for example,
                        // 450 ms gives 0.45 s, which is logged.
                        if (lockSeconds > 0.3) {
                            LockLogger.slowLock(
                                lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), lockSeconds)
                            )
                        }
                    }
                    indexData?.let {
                        val bytes = mapTileData.data
                        // A tile with no byte data still gets a pair from the index, looked up
                        // with a null score.
                        if (bytes == null) {
                            indexData.getPair(null)
                        } else {
                            val offsetMajor = tx and 0xFF
                            val offsetMinor = ty and 0xFF
                            // Tile coordinates are reduced to a 256 by 256 block, with ty giving
                            // the row; for example, tx 300 and ty 513 give 44 and 1, so the index
                            // is 256 + 44 = 300.
                            val dataIndex = (offsetMinor shl 8) + offsetMajor
                            // The mask reads the byte as unsigned, so a stored -1 becomes score
                            // 255.
                            val score = 0xff and bytes[dataIndex].toInt()
                            indexData.getPair(score)
                        }
                    }
                }
            }
        }
        // When disabled, the value is still computed but discarded, so riskPairs keeps its last
        // value.
        if (enabled) {
            riskPairs.setValue(riskPair, null)
        }
    }

    /**
     * Returns three slots, all on the medium queue: driver-info events, plus one for each of the
     * two risk-score settings.
     */
    override fun getSlots(): List<ReceiverSlot> {
        val queueType = QueueType.MEDIUM
        return listOf(
            ClassReceiverSlot(DriverInfoChangeEvent::class, queueType)
        ) + arrayOf<ISettingsValueDefinition<*, *>>(
            AppSettings.riskScore.enable,
            AppSettings.riskScore.variant
        ).map { settings ->
            SettingsReceiverSlot(settings, queueType)
        }
    }

    override fun handle(event: Event) {
        // Both event kinds trigger a full recompute; any other event is only logged.
        when (event) {
            is DriverInfoChangeEvent -> {
                recalculate()
            }
            is SettingsChangeEvent -> {
                recalculate()
            }
            else -> logUnprocessed(event)
        }
    }

    override fun destroy() {
        super.destroy()
        // The flush runs after the base class has torn down.
        SyncedValue.flush(riskPairs)
    }

    companion object {
        private val mainGroup = LockRegistry(this, "main")
    }

    // <editor-fold desc="Settings">
    private val enableSettings: List<ISettingsValueDefinition<*, Boolean>> = listOf(
        AppSettings.riskScore.enable
    )
    // </editor-fold>
}
