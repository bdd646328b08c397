package app.map.labels

import android.graphics.Point
import android.os.RemoteException
import b3.m_2
import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.AlertMapLabelData
import t3.q_2

/** Converts a label's map coordinate to a screen point via the current projection. */
internal class LabelScreenPositionMapper(
    private val owner: LabelPlacer
) : (Pair<Alert, AlertMapLabelData>) -> Pair<Alert, Point> {
    override fun invoke(p: Pair<Alert, AlertMapLabelData>): Pair<Alert, Point> {
        val label = p.second
        // The projection is read from the owner on every call, so each point reflects the camera
        // at the time it is mapped.
        val projection = owner.projection
        val location = label.position.forGMaps
        m_2.h(location)
        val point = try {
            i3.d_2.t((projection.a as s3.d_2).N(location)) as Point
        } catch (e: RemoteException) {
            // RemoteException from the projection call is rethrown wrapped in q_2, keeping it as
            // the cause.
            throw q_2(e)
        }
        return p.first to point
    }
}
