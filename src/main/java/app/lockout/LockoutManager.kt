package app.lockout

import android.os.SystemClock
import app.alerts3.LockoutAlert
import app.alerts3.LockoutState
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.settings.SettingsStore
import app.settings.callbacks.JsonCodec
import app.support.GeoMath
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.db.AppDb
import com.privobex.app.support.db.Lockout
import com.privobex.app.support.db.LockoutTile
import com.privobex.app.utils.Coord
import com.privobex.app.utils.LocationFix
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.util.zip.GZIPInputStream
import kotlin.math.abs

/**
 * Learns radar lockouts from where alerts were heard and matches new alerts against them.
 *
 * A lockout is stored with the map tiles it was heard on. Its type follows the DAO rules: 2 is a
 * manual lockout, 1 a new candidate heard once, 0 a learned one; a candidate heard again becomes
 * type 0, and a learned lockout locks alerts out once it has the configured number of hits.
 * Passing a lockout's tiles without hearing it counts a miss, and enough misses delete it.
 */
class LockoutManager {
    val lock = LockFactory.createLock(mainLock, mainLock)

    private val settings = SettingsStore.getInstance()

    @Volatile
    private var active = false

    /** The tile of the last fix, and the lockouts stored on that tile and its eight neighbours. */
    private var currentTile: Pair<Int, Int>? = null
    private var nearbyLockouts: List<Lockout> = emptyList()

    /** Ids of the nearby lockouts that an alert matched since the driver entered the area. */
    private val heardIds = HashSet<Long>()

    fun activate() = lock.withLock {
        active = true
    }

    fun deactivate() = lock.withLock {
        active = false
        currentTile = null
        nearbyLockouts = emptyList()
        heardIds.clear()
    }

    /**
     * Reloads the nearby lockouts when the fix enters another tile; the lockouts of the area left
     * behind that no alert matched get a miss.
     */
    fun updateFix(fix: LocationFix) = lock.withLock {
        if (!active) return@withLock
        val tile = fix.position.toSlippyTile(ZOOM)
        if (tile == currentTile) return@withLock
        val dao = database().lockoutDao()
        val now = System.currentTimeMillis()
        val missed = nearbyLockouts.filter { it.id !in heardIds && now - it.lastMissUpdate > minIntervalMs() }
        if (missed.isNotEmpty()) {
            dao.updateMisses(missed.map { it.id }, now, minIntervalMs())
            deleteMissedOut(missed)
        }
        currentTile = tile
        heardIds.clear()
        nearbyLockouts = dao.getByTileNumbers(areaOf(tile))
    }

    /**
     * Gives every alert the lockout state of each nearby lockout on its band and frequency.
     * Learned lockouts count only while automatic lockouts are enabled.
     */
    fun matchAlerts(fix: LocationFix, alerts: List<LockoutAlert>) = lock.withLock {
        if (!active || fix.position.toSlippyTile(ZOOM) != currentTile) return@withLock
        val autoEnabled = AppSettings.rd.lockouts.enableAutoLockouts.getValue(settings)
        val hitsNeeded = AppSettings.rd.lockouts.autoLockoutHits.getValue(settings)
        for (alert in alerts) {
            val states = nearbyLockouts
                .filter { matches(it, alert) && (it.type == TYPE_MANUAL || autoEnabled) }
                .associate { lockout ->
                    heardIds.add(lockout.id)
                    lockout.id to when {
                        lockout.type == TYPE_MANUAL -> LockoutState.ManualLockout()
                        lockout.type == TYPE_LEARNED && lockout.hitCount >= hitsNeeded &&
                            lockout.lastHitUpdate >= lockout.lastMissUpdate -> LockoutState.AutoLockout
                        else -> LockoutState.PreAutoLockout(lockout.hitCount)
                    }
                }
            alert.withLockouts { it.clear(); it.putAll(states) }
        }
    }

    /**
     * Records an alert that has ended, with its history from the oldest item: a manual lockout
     * is stored, a removed one deleted, and otherwise the matched lockouts get a hit or, with
     * none matched and automatic lockouts allowed, a new candidate is stored on the heard tiles.
     */
    fun enqueue(alert: LockoutAlert, history: List<LockoutAlert.LockoutHistoryEntry>) = lock.withLock {
        if (!active || alert.band == LockoutAlert.Band.LASER) return@withLock
        val dao = database().lockoutDao()
        val now = System.currentTimeMillis()
        val matched = alert.getLockouts().keys.toList()
        val state = alert.state ?: return@withLock
        when {
            state.lockoutRemoved -> if (matched.isNotEmpty()) dao.deleteByIds(matched)
            alert.isManuallyLockedOut() -> {
                val manual = nearbyLockouts.filter { it.id in matched && it.type == TYPE_MANUAL }
                if (manual.isEmpty()) store(alert, history, TYPE_MANUAL, now)
            }
            matched.isNotEmpty() -> {
                val due = nearbyLockouts.filter { it.id in matched && now - it.lastHitUpdate > minIntervalMs() }
                if (due.isNotEmpty()) dao.updateHits(due.map { it.id }, now, minIntervalMs())
            }
            AppSettings.rd.lockouts.enableAutoLockouts.getValue(settings) &&
                state.aloPermissionStatus != LockoutAlert.RuleVerdict.BLOCKED_BY_RULE ->
                store(alert, history, TYPE_CANDIDATE, now)
        }
        // The next fix reloads the area, so the stored changes apply to the following alerts.
        currentTile = null
    }

    /**
     * Imports a file written by the lockouts export (gzipped JSON with "lockouts" and "tiles").
     * The lockouts get new ids and their tiles follow them.
     */
    fun loadFromFile(file: File) = lock.withLock {
        val root = try {
            val text = GZIPInputStream(file.inputStream()).use { it.readBytes() }.toString(Charsets.UTF_8)
            JsonCodec.instance().decodeFromString(JsonObject.serializer(), text)
        } catch (e: Exception) {
            throw LoadFailure("Not a lockouts file: ${e.message}")
        }
        val lockouts = (root["lockouts"] as? JsonArray ?: throw LoadFailure("The file holds no lockouts"))
            .map { JsonCodec.instance().decodeFromJsonElement(Lockout.serializer(), it) }
        val tiles = (root["tiles"] as? JsonArray ?: JsonArray(emptyList()))
            .map { JsonCodec.instance().decodeFromJsonElement(LockoutTile.serializer(), it) }
        val db = database()
        val newIds = lockouts.associate { it.id to db.lockoutDao().insert(it.copy(id = 0)) }
        db.lockoutTileDao().insertAll(ArrayList(tiles.mapNotNull { tile ->
            newIds[tile.lockoutId]?.let { tile.copy(id = 0, lockoutId = it) }
        }))
        currentTile = null
    }

    /** The stored lockouts counted by kind, for the lockouts settings screen. */
    fun describeCounts(): String = lock.withLock {
        val all = database().lockoutDao().getAll()
        val manual = all.count { it.type == TYPE_MANUAL }
        val learned = all.count { it.type == TYPE_LEARNED }
        val candidates = all.count { it.type == TYPE_CANDIDATE }
        "$manual manual lockouts, $learned auto-lockouts, $candidates candidates"
    }

    private fun matches(lockout: Lockout, alert: LockoutAlert) =
        lockout.band.name == alert.band.name && abs(lockout.frequency - alert.frequency) <= FREQUENCY_TOLERANCE

    private fun store(alert: LockoutAlert, history: List<LockoutAlert.LockoutHistoryEntry>, type: Int, now: Long) {
        val db = database()
        // The strongest reading heard on each tile.
        val tiles = history.mapNotNull { item -> item.fix?.let { tileKey(it.position) to item.strength } }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, strengths) -> strengths.max() }
        if (tiles.isEmpty()) return
        val id = db.lockoutDao().insert(
            Lockout(0, enumValueOf(alert.band.name), alert.frequency, type, lastHitUpdate = now)
        )
        db.lockoutTileDao().insertAll(ArrayList(tiles.map { (tile, strength) -> LockoutTile(0, id, tile, strength) }))
    }

    /** Deletes the missed lockouts that reached the configured number of misses. */
    private fun deleteMissedOut(missed: List<Lockout>) {
        val autoLimit = AppSettings.rd.lockouts.autoLockoutDeletionMisses.getValue(settings)
        val manualLimit = AppSettings.rd.lockouts.manualLockoutDeletionMisses.getValue(settings)
        val expired = missed.filter {
            it.missCount + 1 >= if (it.type == TYPE_MANUAL) manualLimit else autoLimit
        }
        if (expired.isNotEmpty()) database().lockoutDao().deleteByIds(expired.map { it.id })
    }

    private fun minIntervalMs() = (AppSettings.rd.lockouts.hitMissMinInterval.getValue(settings) * 1000).toLong()

    private fun areaOf(tile: Pair<Int, Int>) =
        (-1..1).flatMap { dx -> (-1..1).map { dy -> GeoMath.tileKey(tile.first + dx to tile.second + dy) } }

    private fun tileKey(position: Coord) = GeoMath.tileKey(position.toSlippyTile(ZOOM))

    /** A lockouts file that cannot be imported; the message is shown to the user. */
    class LoadFailure(override val message: String) : Exception(message)

    companion object {
        private val mainLock = LockRegistry(this, "main")

        /** Tiles at zoom 17 are about 300 m wide at the equator. */
        private const val ZOOM = 17

        /** Frequencies within 5 MHz (in GHz) count as the same source. */
        private const val FREQUENCY_TOLERANCE = 0.005

        const val TYPE_LEARNED = 0
        const val TYPE_CANDIDATE = 1
        const val TYPE_MANUAL = 2

        internal fun database(): AppDb = AppDb.lazyInstance.value
    }
}
