package app.actions

import app.dedup.LockTracker
import app.support.AppUtils

/**
 * Logs where the event bus spent its time over one collection window of [LockTracker]: the
 * processing time of each receiver and of each event type, longest first, as a share of the total.
 */
class DeferredUiTask(private val rows: List<LockTracker.Row>) : Runnable {
    override fun run() {
        val total = rows.sumOf { it.durationMs }
        if (total == 0) return
        log("receivers", rows.groupBy { it.receiverName }, total)
        log("events", rows.groupBy { it.eventTypeId }, total)
    }

    private fun log(what: String, groups: Map<String, List<LockTracker.Row>>, total: Int) {
        val lines = groups
            .map { (name, rows) -> name to rows.sumOf { it.durationMs }.toLong() }
            .sortedWith(LockTracker.DurationComparator())
            .map(LockTracker.RowFormatter(total))
        AppUtils.logInfo(LockTracker, "Event bus time by $what: ${lines.joinToString()}")
    }
}
