/*
 * Derives the map view and element sizes around the driver. Front, back and side distances in
 * metres come from one of four sources: the weather override, aircraft zoom-out, fixed settings or
 * auto zoom. A given zoom level can replace them. The distances are then stretched to the map's
 * aspect ratio and turned into a log2 zoom scale and a centre offset from the driver. Icon, label,
 * stroke and text sizes follow from the smaller screen side.
 */
package app.map.labels

import android.content.res.Resources
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Coord
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.GeoVector
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.support.GeoMath
import units.UnitConversions
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

class MapLabelContext(
    val driver: DriverInfo,
    markersData: ArrayList<MapMarkerData>,
    zoomOutAircraft: Boolean,
    acc: SettingsStore,
    mapWidth: Double,
    mapHeight: Double,
    screenWidth: Double,
    screenHeight: Double,
    zoomLevel: Double?,
) {
    private data class MapDistances(val frontM: Double, val backM: Double, val sideM: Double) {
        companion object
    }

    private val markers: List<MapMarkerData> = markersData

    val settings: SettingsAccessor = acc

    /**
     * Each marker's distance is divided by cos(relative bearing) + 1.5, which is 2.5 at bearing 0
     * and 0.5 at π. A marker 500 m away therefore counts as 200 m or as 1000 m. With no markers
     * the value is 1e100, which keeps auto zoom at full range.
     */
    private val nearestMarkerDistance by lazy {
        markers.minOfOrNull {
            GeoMath.distanceBetween(it.position, driver.position) /
                    (cos(GeoMath.relativeBearing(driver.position, driver.bearingRad, it.position)) + 1.5)
        } ?: 1e100
    }

    val scale: Double
    val center: Coord
    val isAutoRange: Boolean

    val iconSize: Int
    val labelHeight: Int
    val labelWidth: Int
    val strokeWidth: Float
    val textSize: Float
    val circleRadiuses: List<Double?>

    init {
        val density = Resources.getSystem().displayMetrics.density

        val overrideWeather =
            AppSettings.display.map.overlays.weather.getValue(acc) &&
                    AppSettings.weather.overrideRangeEnabled.getValue(acc)

        var (frontMDist, backMDist, sideMDist) =
            if (overrideWeather) {
                val defaultRange = AppSettings.weather.overrideRangeValue.getValueM(acc)
                MapDistances(defaultRange * 0.6, defaultRange * 0.4, defaultRange * 0.5)
            } else if (zoomOutAircraft &&
                AppSettings.aircraft.presentation.zoomOut.getValue(acc)
            ) {
                MapDistances(12000.0, 12000.0, 12000.0)
            } else {
                val frontMax = AppSettings.display.map.zoom.getAdjustedFrontValueM(acc)
                val backMax = AppSettings.display.map.zoom.getAdjustedBackValueM(acc)
                val sideMax = AppSettings.display.map.zoom.getAdjustedSideValueM(acc)

                if (!AppSettings.display.map.zoom.autoZoom.getValue(acc)) {
                    MapDistances(frontMax, backMax, sideMax)
                } else {
                    val maxDist = frontMax + backMax

                    // Speed is floored at 20 mph (about 8.94 m/s), so baseDist is at least about
                    // 1073 m.
                    val baseDist =
                        120.0 * driver.speedMps.coerceAtLeast(UnitConversions.mphToMps(20.0))

                    if (baseDist >= maxDist) {
                        MapDistances(frontMax, backMax, sideMax)
                    } else {
                        val minDist = 0.1 * maxDist
                        val maxApproachDistance = 0.05 * baseDist

                        // Because baseDist < maxDist here, maxApproachDistance stays below
                        // minDist, as coerceIn requires. Proximity is 0 when the nearest marker is
                        // at or beyond minDist, and 1 when it is within maxApproachDistance.
                        // Example: front 2000, back 1000 and 10 m/s give baseDist 1200, minDist
                        // 300 and approach distance 60. A nearest marker at 180 then gives
                        // proximity 0.5 and distCoef 0.7, so front and back become 1400 and 700.
                        val proximity = (nearestMarkerDistance.coerceIn(
                            maxApproachDistance, minDist
                        ) - minDist) / (maxApproachDistance - minDist)

                        if (proximity <= 1e-5) {
                            MapDistances(frontMax, backMax, sideMax)
                        } else {
                            val speedDist = baseDist / maxDist
                            val distCoef = proximity * speedDist + (1.0 - proximity)

                            MapDistances(
                                frontMax * distCoef, backMax * distCoef, sideMax * distCoef
                            )
                        }
                    }
                }
            }

        // A given zoom level overrides the distances. The map height measured in tiles at that
        // zoom is converted to metres and split in the previous front-to-back ratio. Setting side
        // to 1.0 leaves it to the aspect step below.
        if (zoomLevel != null) {
            val yToMc = mapHeight / (density * 256.0) / 2.0.pow(zoomLevel)
            val distFromMc = driver.position.mcToM(yToMc)
            val proportion = frontMDist / (frontMDist + backMDist)
            frontMDist = distFromMc * proportion
            backMDist = (1.0 - proportion) * distFromMc
            sideMDist = 1.0
        }

        // For example, side 500 and front+back 2000 give 0.5. A 1080×1920 map gives 0.5625, so
        // side becomes 562.5.
        val horizontalToVertical = 2.0 * sideMDist / (frontMDist + backMDist)
        val rectCoef = mapWidth / mapHeight

        if (rectCoef > horizontalToVertical) {
            sideMDist *= rectCoef / horizontalToVertical
        } else if (horizontalToVertical > rectCoef) {
            val coef = horizontalToVertical / rectCoef
            frontMDist *= coef
            backMDist *= coef
        }

        // This is the inverse of the conversion in the zoomLevel branch. It yields the zoom at
        // which front+back fills the map height.
        scale = log2(
            mapHeight / (density * 256.0) /
                    driver.position.mToMc(frontMDist + backMDist)
        )

        // Front 1400 and back 700 move the centre 350 m from the driver, along a vector built from
        // the bearing.
        val forwardOffset = (frontMDist - backMDist) * 0.5
        val angle = 0.5 * PI - driver.bearingRad
        center = driver.position + GeoVector(sin(angle) * forwardOffset, cos(angle) * forwardOffset)

        val min = min(screenHeight, screenWidth)

        // The icon size is rounded down to an even number. For example, a 1080 short side gives
        // 64.8, then 65, then 64, with labels 108 high and 117 wide.
        iconSize = ((0.060 * min).roundToInt().coerceAtLeast(10) / 2) * 2
        labelHeight = (0.100 * min).roundToInt().coerceAtLeast(20)
        labelWidth = (1.0833 * labelHeight).roundToInt()
        strokeWidth = 0.15f * iconSize
        textSize = 0.1f * iconSize

        circleRadiuses = AppSettings.display.map.circles.getRadiuses(acc)
        isAutoRange = !overrideWeather
    }

    companion object
}
