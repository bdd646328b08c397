/*
 * Keeps a road graph built from cached zoom-14 tiles around the current position, plus extra tiles
 * asked for by AlteLio snap data, and publishes it through graphHolder. A location fix recomputes
 * the neighbouring tiles and requests their load, but rebuilds only when the centre tile changes.
 * An AlteLio event replaces the extra tiles and always rebuilds, and a tiles-change event just
 * rebuilds. Rebuilding takes the cache's lock nested inside this handler's lock and passes the
 * previously published graph to RoadGraph.build.
 */
package app.altelio

import android.os.SystemClock
import app.alerts.SyncedValue
import app.alerts.handlers.AlertHandlerBase
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.locks.LockRegistry.LockEntry
import app.risk.index.RoadGraphCaches
import app.risk.index.RoadGraphTileKey
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.location.RoadGraphTilesChangeEvent
import com.privobex.app.events.types.location.RoadGraphUpdatedEvent
import com.privobex.app.events.types.location.AlteLioEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.RoadGraph
import com.privobex.app.utils.AlteLioData

class RoadGraphHandler(
    val tilesProviders: RoadGraphCaches
) : AlertHandlerBase() {

    public companion object {
        val mainLock = LockRegistry(this, "main")

        fun currentRoadGraph(): RoadGraph {
            // If any link in the chain is null, such as when no worker service is running, a new
            // empty graph is built and returned.
            return WorkerService.instance?.processor?.roadGraphHandler?.value?.graphHolder?.value
                ?: RoadGraph.build(null, emptyList())!!
        }
    }
    val lockEntry: LockEntry = LockFactory.createLock(mainLock, mainLock)

    override fun getSlots(): List<ClassReceiverSlot> {
        val t = QueueType.MEDIUM
        return listOf(
            ClassReceiverSlot(LocationFixEvent::class, t),
            ClassReceiverSlot(AlteLioEvent::class, t),
            ClassReceiverSlot(RoadGraphTilesChangeEvent::class, QueueType.LOW),
        )
    }

    override fun destroy() {
        super.destroy()
        // The held graph is flushed after the base teardown.
        SyncedValue.flush(graphHolder)
    }

    /**
     * Starts from an empty graph, so readers get a graph before any tile has loaded.
     */
    val graphHolder = SyncedValue(RoadGraphUpdatedEvent::class, RoadGraph.build(null, emptyList())!!)
    /**
     * Null at first, so the first fix always triggers a rebuild.
     */
    var lastTile: RoadGraphTileKey? = null
    var nearbyTiles = listOf<RoadGraphTileKey>()
    var extraTiles = listOf<RoadGraphTileKey>()

    override fun handle(event: Event) {
        // Per-thread stack of held locks, used to check lock ordering and report slow sections
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lockEntry !== previous) {
            LockLogger.checkOrder(previous.registry, lockEntry.registry)
        }
        heldLocks.add(lockEntry)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lockEntry) {
                when(event) {
                    is LocationFixEvent -> onLocationFix()
                    is AlteLioEvent -> onAlteLio()
                    is RoadGraphTilesChangeEvent -> rebuildRoadGraph()
                    else -> BaseSubscriber.logUnprocessed(event)
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lockEntry, String.format("Lock %s took %.3fs to execute", LockNames.describe(lockEntry.registry.owner), seconds)
                )
            }
        }
    }

    fun onLocationFix() {
        val loc = LocationProvider.current() ?: return

        val (x, y) = loc.position.toSlippyTile(14)

        val center = RoadGraphTileKey(x, y)

        val keys = tilesProviders.roadGraphCache.collectNeighborKeys(center)

        // Set before the loads are requested, so any rebuild from here on uses the new
        // neighbourhood.
        nearbyTiles = keys
        for (key in keys) {
            tilesProviders.roadGraphCache.requestLoad(key)
        }

        // While the position stays in the same tile, no rebuild happens here; the graph then
        // changes only on an AlteLio or tiles-change event.
        if (lastTile != center) {
            lastTile = center
            rebuildRoadGraph()
        }
    }

    fun onAlteLio() {
        val snap: AlteLioData? = AlteLioHandler.currentSnapData()

        // A null snapshot or a missing request at any step clears the extra tiles to an empty
        // list.
        extraTiles = snap?.street?.extraTilesRequest?.map { (x, y) ->
            RoadGraphTileKey(x, y)
        } ?: emptyList()

        for (key in extraTiles) {
            tilesProviders.roadGraphCache.requestLoad(key)
        }
        rebuildRoadGraph()
    }

    fun rebuildRoadGraph() {
        val cache = tilesProviders.roadGraphCache

        // Nearby tiles come first, so they keep priority when the list is cut below; the same key
        // may appear in both lists.
        val keys = nearbyTiles + extraTiles

        val graph = currentRoadGraph()

        val cacheLock = cache.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // The expected order is this handler's lock first and the cache lock second.
        if (previous != null && cacheLock !== previous) {
            LockLogger.checkOrder(previous.registry, cacheLock.registry)
        }
        heldLocks.add(cacheLock)
        val startedAt = SystemClock.elapsedRealtime()
        val builtGraph = try {
            synchronized(cacheLock) {
                // distinct removes keys shared by both lists, and the list is then cut to one less
                // than the cache size. For a cache size of 10 and 12 distinct keys, the first 9
                // are kept. mapNotNull drops tiles the cache does not yet hold.
                val loaded = keys
                    .distinct()
                    .take(cache.getCacheSize()-1)
                    .mapNotNull {
                        cache.get(it)
                    }
                // The previous graph is passed in along with the loaded tiles; a null result
                // reaches the elvis return below.
                RoadGraph.build(
                    graph,
                    loaded
                )
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    cacheLock, String.format("Lock %s took %.3fs to execute", LockNames.describe(cacheLock.registry.owner), seconds)
                )
            }
        } ?: return

        // This is done outside the cache lock, so the cache is released before the new graph is
        // published.
        graphHolder.setValue(builtGraph, null)
    }
}
