package app.alerts.clustering

import app.alerts.BootClock
import com.privobex.app.events.types.crowdsourced.CrowdsourcedDataEvent
import com.privobex.app.utils.Coord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Police reports group by complete linkage within a third of a mile. */
@RunWith(RobolectricTestRunner::class)
class PoliceAlertGrouperTest {
    @Test
    fun reportsMergeByCompleteLinkage() {
        val now = BootClock.nowSeconds()
        fun report(id: String, metres: Double) = PoliceAlert(id, Coord(47.0 + metres / 111_320.0, -122.0), 0.0, now, now, false, null, null)
        val grouper = PoliceAlertGrouper()
        grouper.handle(CrowdsourcedDataEvent(listOf(report("a", 0.0), report("b", 300.0), report("c", 600.0))))
        val groups = grouper.alertState.value
        assertEquals(2, groups.size)
        assertEquals(listOf("a", "b"), groups.filterIsInstance<PoliceAlertCluster>().single().members.map { it.id })
    }
}
