/*
 * Projects each alert's map label position to a screen pixel through the owning placer's current
 * map projection, keeping the alert paired with the result. A checked RemoteException from the
 * projection call is rethrown unchecked as RuntimeRemoteException, so callers of this function
 * type don't have to catch it.
 */
package app.map.labels

import android.graphics.Point
import android.os.RemoteException
import com.google.android.gms.common.internal.Preconditions
import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.AlertMapLabelData
import com.google.android.gms.maps.model.RuntimeRemoteException

/** Converts a label's map coordinate to a screen point via the current projection. */
internal class LabelScreenPositionMapper(
    private val owner: LabelPlacer
) : (Pair<Alert, AlertMapLabelData>) -> Pair<Alert, Point> {
    override fun invoke(p: Pair<Alert, AlertMapLabelData>): Pair<Alert, Point> {
        val label = p.second
        val projection = owner.projection
        val location = label.position.forGMaps
        // A null location fails here with a NullPointerException before the projection is called.
        Preconditions.checkNotNull(location)
        val point = try {
            projection.toScreenLocation(location)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        return p.first to point
    }
}
