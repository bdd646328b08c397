package com.privobex.app.settings.definitions.cache

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG

/**
 * Downloaded data kept on the device: one group per kind, each under its own cache folder.
 */
class SGCache(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    val cameras = SGCamerasCache(this)
    val heatMap = SGHeatMapCache(this)
    val riskScores = SGRiskScoresCache(this)
    val roadGraph = SGRoadGraphCache(this)

    override fun getAll(acc: SettingsAccessor): List<BaseSGCacheGroup> = listOf(cameras, heatMap, riskScores, roadGraph)

    override val name get() = "cache"
    override fun getTitle(acc: SettingsAccessor) = "Cache"

    override fun getWidget(acc: SettingsAccessor) =
        GroupPref(this) {
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", "Cache options")
            fragment.arguments = bundle
            fragment
        }
}
