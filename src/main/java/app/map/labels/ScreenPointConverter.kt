package app.map.labels

import android.graphics.Point
import com.privobex.app.support.alerts.Alert

/** Maps the framework [Point] into the app-local [Point] used by placement math. */
internal object ScreenPointConverter : (Pair<Alert, Point>) -> Pair<Alert, com.privobex.app.utils.Point> {
    override fun invoke(p: Pair<Alert, Point>): Pair<Alert, com.privobex.app.utils.Point> {
        val point = p.second
        // Integer pixel coordinates widen to Double without loss, so (120, 45) becomes (120.0,
        // 45.0).
        return p.first to com.privobex.app.utils.Point(point.x.toDouble(), point.y.toDouble())
    }
}
