/*
 * Decides which sabre report tokens the driver should be asked to confirm, and publishes that set
 * through confirmedTokens. Events reach handle under one lock. Location fixes and alert-list
 * changes stamp reports within 500 of the current fix into alertTimes, and answers stamp
 * tokenTimes. The driver's own submissions become DriverSample entries, and new alerts that match
 * one are marked as answered. publishTokens offers a token while it was stamped nearby in the last
 * 20 s and has never been answered, and a slow heartbeat triggers throttled pruning of the stored
 * state.
 */
package app.sabre

import android.os.SystemClock
import app.alerts.BootClock
import app.alerts.SyncedValue
import app.alerts.ThrottledAction
import app.alerts.handlers.AlertHandlerBase
import app.alerts.handlers.AlertsRepository
import app.alerts2.AlertGroup
import app.alerts2.AlertItem
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.altelio.LocationProvider
import app.support.GeoMath
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.events.types.SlowHeartbeatEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.sabre.CloseSabreReportRequestEvent
import com.privobex.app.events.types.sabre.ConfirmSabreReportRequestEvent
import com.privobex.app.events.types.sabre.DiscardSabreReportRequestEvent
import com.privobex.app.events.types.sabre.SabreConfirmationsRequestsChangeEvent
import com.privobex.app.events.types.sabre.SubmitSabreReportRequestEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.utils.Coord
import kotlin.math.abs

/**
 * Filters sabre report confirmation requests so that only active reports near the driver are requested.
 * To filter reports, two functions are employed:
 * 1. Reports that are far from the driver's location are not requested.
 * 2. Reports that match a report submitted by the driver are treated as already answered.
 */
class SabreReportCache : AlertHandlerBase() {
    companion object {
        val mainLock = LockRegistry(this, "main");

        fun getActiveSabreTokens(): Set<String> {
            // Reads the published set from the running service's instance. It returns an empty set
            // when any link in the chain is null.
            return WorkerService.instance?.processor?.fetcherF?.value?.confirmedTokens?.value
                ?: setOf();
        }
    }

    /**
     * Tokens of reports awaiting the driver's confirmation.
     */
    val confirmedTokens = SyncedValue(SabreConfirmationsRequestsChangeEvent::class, setOf<String>())

    /**
     * Both arguments are mainLock. handle and debouncer synchronize on this object and push it on
     * the per-thread held list for order checks.
     */
    val lock = LockFactory.createLock(mainLock, mainLock)

    /**
     * Positions and boot-clock seconds of reports the driver submitted. The debouncer keeps them
     * for 300 s.
     */
    val driverSamples: ArrayList<DriverSample> = ArrayList()

    /**
     * Maps a token to the elapsedRealtime ms when it was answered or matched to a driver
     * submission. Any key here keeps the token out of the published set until pruned after 60
     * minutes.
     */
    val tokenTimes = LinkedHashMap<String, Long>()

    /**
     * Maps a token to the last elapsedRealtime ms at which its report was seen within 500 of the
     * fix.
     */
    val alertTimes = LinkedHashMap<String, Long>()

    /**
     * Tokens already checked against driverSamples. It is trimmed to tokens still in the alert
     * list, so each token is matched once per appearance.
     */
    val activeTokens = LinkedHashSet<String>();

    class DriverSample(val position: Coord, ageSeconds: Long) {
        /**
         * Back-dates the sample, so a submission 4 s old gets nowSeconds() - 4.
         */
        val timestamp = BootClock.nowSeconds() - ageSeconds

        fun isNearby(candidatePosition: Coord, timeSeconds: Long): Boolean {
            // True only when the time gap is under 30 and the GeoMath distance is under 200 at
            // once.
            return abs(timestamp - timeSeconds) < 30 &&
                    GeoMath.distanceBetween(position, candidatePosition) < 200
        }
    }

    override fun handle(event: Event) {
        // Records the lock order and warns when the lock was held for too long.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // Skipping the check when the same lock is on top lets the reentrant call from the
        // SlowHeartbeat branch into debouncer pass without an order check.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        // Timing starts before synchronized, so the logged duration includes any wait for the
        // monitor.
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (event) {
                    is LocationFixEvent -> {
                        updateFromFix()
                    }

                    is AlertsListChangeEvent -> {
                        updateFromFix()
                    }

                    is ConfirmSabreReportRequestEvent -> {
                        // Confirm, discard and close all count as an answer.
                        markConfirmed(event.sabreToken)
                    }

                    is DiscardSabreReportRequestEvent -> {
                        markConfirmed(event.sabreToken)
                    }

                    is CloseSabreReportRequestEvent -> {
                        markConfirmed(event.sabreToken)
                    }

                    is SubmitSabreReportRequestEvent -> {
                        // The age is the elapsedRealtime difference from driver.ts in
                        // milliseconds, converted to seconds.
                        driverSamples.add(
                            DriverSample(
                                event.driver.position,
                                (SystemClock.elapsedRealtime() - event.driver.ts) / 1000
                            )
                        )
                    }

                    is SlowHeartbeatEvent -> {
                        // Runs the pruning block below through the ThrottledAction built with 5 *
                        // 60_000 ms. It already holds lock, which synchronized re-enters.
                        debouncer.tryRun(false);
                    }
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Pops this lock even when the body throws, which keeps the per-thread list balanced.
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    fun markConfirmed(token: String) {
        // Republishing at once drops the token from the requested set without waiting for the next
        // fix.
        tokenTimes[token] = SystemClock.elapsedRealtime()
        publishTokens()
    }

    fun updateFromFix() {
        // Without a current fix nothing changes and nothing is published.
        val fix = LocationProvider.current() ?: return

        val alerts = AlertsRepository.alerts.filter {
            it.sabreToken != null
        }
        val currentTokens = alerts.map { it.sabreToken!! }

        // The sequence is lazy, so it is evaluated in the loop below, after retainAll. It also
        // sees tokens added in the same pass, so an alert repeating an earlier token is skipped.
        val neverActiveAlerts = alerts.asSequence().filterNot {
            activeTokens.contains(it.sabreToken)
        }

        // Stamps are keyed by each inner report's token, not by the group's.
        val nearbySabreReports = alerts.asSequence().filterIsInstance<AlertGroup>().filter {
            it.isActive
        }.flatMap {
            it.reports
        }.filter {
            GeoMath.distanceBetween(it.position, fix.position) < 500.0
        }

        val nearbyUserReports = alerts.asSequence().filterIsInstance<AlertItem>().filter {
            it.isActive
        }.filter {
            GeoMath.distanceBetween(it.position, fix.position) < 500.0
        }

        val now = SystemClock.elapsedRealtime();

        // Dropping tokens that left the list means a token that returns later is matched against
        // driver samples again.
        activeTokens.retainAll(currentTokens)

        for (alert in neverActiveAlerts) {
            for (userReport in driverSamples) {
                val nearby = if (alert is AlertGroup) {
                    alert.reports.any {
                        userReport.isNearby(it.position, it.reportTimestamp)
                    }
                } else if (alert is AlertItem) {
                    userReport.isNearby(alert.position, alert.reportedAt)
                } else {
                    false
                }

                if (nearby) {
                    // A new alert that the driver reported within 30 and 200 counts as answered.
                    tokenTimes[alert.sabreToken!!] = now;
                }
            }
            // Added whether or not a match was found, so later fixes skip this token.
            activeTokens.add(alert.sabreToken!!);
        }

        for (report in nearbySabreReports) {
            alertTimes[report.sabreToken!!] = now;
        }
        for (report in nearbyUserReports) {
            alertTimes[report.sabreToken!!] = now;
        }
        publishTokens()
    }

    /**
     * For example, a token stamped at 100,000 ms stays in at 115,000 because 120,000 > 115,000. At
     * 121,000 it drops out unless it was stamped again.
     */
    fun publishTokens() {
        val now = SystemClock.elapsedRealtime();
        confirmedTokens.setValue(alertTimes.entries.asSequence().filter {
            it.value + 20_000 > now;
        }.filterNot {
            tokenTimes.containsKey(it.key)
        }.map { it.key }.toSet(), null);
    }

    /**
     * Prunes with the same windows used elsewhere: driver samples after 300 s, answers after 60
     * minutes, and nearby stamps after 20 s to match publishTokens.
     */
    val debouncer = ThrottledAction(5 * 60_000L) {
        // Records the lock order and warns when the lock was held for too long.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val now = BootClock.nowSeconds();
                val now2 = SystemClock.elapsedRealtime();
                // Samples use boot-clock seconds and the maps use elapsedRealtime ms, each
                // matching how it was stamped.
                driverSamples.retainAll {
                    it.timestamp + 300 > now
                }

                // Removing through values removes the whole map entry.
                tokenTimes.values.retainAll {
                    it + 60 * 60_000 > now2;
                }

                alertTimes.values.retainAll {
                    it + 20_000 > now2;
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    };

    /**
     * Answer events are queued REALTIME, alert-list changes HIGH, and the rest MEDIUM.
     */
    override fun getSlots(): List<ClassReceiverSlot> =
        listOf(
            ClassReceiverSlot(LocationFixEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH),
            ClassReceiverSlot(ConfirmSabreReportRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(DiscardSabreReportRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(CloseSabreReportRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(SubmitSabreReportRequestEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(SlowHeartbeatEvent::class, QueueType.MEDIUM),
        )

    override fun destroy() {
        super.destroy()
        // Flushes the published set after the base teardown.
        SyncedValue.flush(confirmedTokens);
    }
}
