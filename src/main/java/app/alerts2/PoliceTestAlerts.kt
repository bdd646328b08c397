/*
 * Supplies three fixed police alerts for testing, each with an id, a coordinate, a bearing in
 * radians and two times set back from the boot clock. The first two share ages and a true flag and
 * face opposite ways. The third uses the stale age for both times and a false flag.
 */
package app.alerts2

import app.alerts.BootClock
import app.alerts.clustering.PoliceAlert
import app.support.GeoMath
import com.privobex.app.utils.Coord
import units.UnitConversions

object PoliceTestAlerts : () -> List<PoliceAlert> {
    override fun invoke(): List<PoliceAlert> {
        // Ages are subtracted from BootClock.nowSeconds(), which is read again for each time, so
        // the times can differ slightly.
        val ageFresh = 600L
        val ageOld = 62L
        val ageStale = 602L
        return listOf(
            PoliceAlert(
                "police/test_1", Coord(47.748552861904066, -122.32887416306042),
                GeoMath.wrapBearing(UnitConversions.degreesToRadians(0.0)),
                BootClock.nowSeconds() - ageFresh,
                BootClock.nowSeconds() - ageOld, true,
                "I-5 North", null
            ),
            PoliceAlert(
                "police/test_2", Coord(47.74517608439288, -122.32983472121975),
                GeoMath.wrapBearing(UnitConversions.degreesToRadians(180.0)),
                BootClock.nowSeconds() - ageFresh, BootClock.nowSeconds() - ageOld, true,
                "I-5 North", null
            ),
            PoliceAlert(
                "police/test_3", Coord(47.773444035183864, -122.39083913635223),
                GeoMath.wrapBearing(UnitConversions.degreesToRadians(90.0)),
                BootClock.nowSeconds() - ageStale, BootClock.nowSeconds() - ageStale, false,
                "I-5 North", null
            )
        )
    }
}
