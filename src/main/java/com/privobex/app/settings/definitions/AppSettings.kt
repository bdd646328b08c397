/*
 * The root of the settings definition tree. It is a singleton group with no title and no widget,
 * and its top-level groups are created with it as their parent. fromKey turns a slash-separated
 * key into path segments and hands them to fromPath to resolve. migrate walks every value
 * definition that getAllRecurively yields, migrates the ones that report a need, and then clears
 * their legacy keys.
 */
package com.privobex.app.settings.definitions

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.aircraft.SGAircraft
import com.privobex.app.settings.definitions.backup.SGBackup
import com.privobex.app.settings.definitions.cache.SGCache
import com.privobex.app.settings.definitions.cameras.SGCameras
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.crowdsourced.SGCrowdSourced
import com.privobex.app.settings.definitions.dev.SGDev
import com.privobex.app.settings.definitions.display.SGDisplay
import com.privobex.app.settings.definitions.general.SGGeneral
import com.privobex.app.settings.definitions.heat_map.SGHeatMap
import com.privobex.app.settings.definitions.internal.SGInternal
import com.privobex.app.settings.definitions.notifications.SGNotifications
import com.privobex.app.settings.definitions.profiles.SGProfiles
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.risk_score.SGRiskScore
import com.privobex.app.settings.definitions.sound.SGSound
import com.privobex.app.settings.definitions.voice.SGVoice
import com.privobex.app.settings.definitions.weather.SGWeather

object AppSettings: BaseSG<Nothing?>(null) {

    /**
     * Empty segments are dropped, so "/aircraft//enable/" and "aircraft/enable" both become
     * ["aircraft", "enable"] before fromPath runs.
     */
    fun fromKey(key: String, acc: SettingsAccessor? = null): ISettingsDefinition? =
            key.split("/").filter { it.isNotEmpty() }.let { fromPath(it, acc) }

    override val name: String
        get() = ""

    override fun getTitle(acc: SettingsAccessor): String? = null

    override fun getWidget(acc: SettingsAccessor): Nothing? = null

    override val isInlined = true

    /**
     * The children come back in this fixed order. They are the same instances held by the fields
     * below, whatever accessor is passed.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
            general,
            display,
            sound,
            notifications,
            voice,
            crowdSourced,
            aircraft,
            cameras,
            heatMap,
            riskScore,
            weather,
            rd,
            profiles,
            cache,
            backup,
            dev,
            internal,
    )

    /**
     * Each group gets this object as its parent. The fields are initialized in declaration order
     * when the object is first accessed.
     */
    val general = SGGeneral(this)

    val display = SGDisplay(this)


    val sound = SGSound(this)

    val notifications = SGNotifications(this)

    val voice = SGVoice(this)

    val crowdSourced = SGCrowdSourced(this)

    val aircraft = SGAircraft(this)

    val cameras = SGCameras(this)

    val heatMap = SGHeatMap(this)

    val riskScore = SGRiskScore(this)

    val weather = SGWeather(this)

    val rd = SGRd(this)

    val profiles = SGProfiles(this)

    val cache = SGCache(this)

    val backup = SGBackup(this)

    val dev = SGDev(this)

    val internal = SGInternal(this)

    /**
     * Only definitions whose check returned true have their legacy keys removed. A definition that
     * needed no migration keeps its old keys in the store. toList forces every migration to finish
     * before any removal starts.
     */
    fun migrate(ev: SettingsStore, allowOverwrite: Boolean) {
        // The sequence is lazy. Each definition is checked just before it is migrated, so earlier
        // migrations can change later checks.
        getAllRecurively(ev)
                .filter { it.checkMigrationNeeded(ev, allowOverwrite) }
                .onEach { def -> def.migrate(ev) }
                .toList()
                // Legacy keys are removed only after every migration, so a key that two
                // definitions migrate from stays readable for both.
                .forEach { def -> def.legacyKeys.forEach { ev.remove(it) } }
    }
}
