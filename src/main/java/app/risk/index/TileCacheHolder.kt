package app.risk.index

import app.accessibility.AppAccess
import app.settings.SettingsStore
import viewmodel.AppRuntime
import weather.radar.ForecastMode

/**
 * Contains data tile caches of specific types
 */
class TileCacheHolder(vm: AppRuntime) {
    /**
     * Every provider is built when the holder is constructed, and all of them use the
     * SettingsStore.getInstance().
     */
    val heatMap: HeatMapTileCache = HeatMapTileCache(AppAccess.appContext, SettingsStore.getInstance(), vm.coroutineScopeManager, vm.cacheManager)

    val cameras: NwsWeatherTilesProvider = NwsWeatherTilesProvider(vm.coroutineScopeManager, SettingsStore.getInstance())

    val settings: TintedRadarTilesProvider = TintedRadarTilesProvider(SettingsStore.getInstance())

    val alertsLayer: ForecastMode = ForecastMode(vm)
}
