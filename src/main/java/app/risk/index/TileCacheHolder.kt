package app.risk.index

import app.accessibility.AppAccess
import app.settings.SettingsStore
import weather.radar.ForecastMode

/**
 * Contains data tile caches of specific types
 */
class TileCacheHolder(vm: viewmodel.AppRuntime) {
    /**
     * Every provider is built when the holder is constructed, and all of them use the
     * SettingsStore instance.
     */
    val heatMap: HeatMapTileCache = HeatMapTileCache(AppAccess.appContext, SettingsStore.instance, vm.coroutineScopeManager, vm.cacheManager)

    val cameras: NwsWeatherTilesProvider = NwsWeatherTilesProvider(vm.coroutineScopeManager, SettingsStore.instance)

    val settings: TintedRadarTilesProvider = TintedRadarTilesProvider(SettingsStore.instance)

    val alertsLayer: ForecastMode = ForecastMode(vm)
}
