package com.privobex.app.settings.definitions

import android.content.Context
import app.settings.ProfileSettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.cameras.source.SVSourceType
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.crowdsourced.common.SVAlertingStrategy
import com.privobex.app.settings.definitions.crowdsourced.police.severity_algorithm.SVSeverityPreset
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIcon
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapLabel
import com.privobex.app.utils.MeasurementUnits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import units.UnitConversions

/** The settings tree on a store started as the Application starts it: migrate, then defaults. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppSettingsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun startStore(vararg legacy: Pair<String, Any>): SettingsStore {
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        prefs.edit().apply {
            legacy.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, v.toString()) }
        }.commit()
        return SettingsStore(context).also {
            AppSettings.migrate(it, false)
            AppSettings.setupPrefValues(it)
        }
    }

    @Test
    fun legacyKeysMigrate() {
        val store = startStore("measurement_units" to "metric", "police_severity_strategy" to "fibonacci", "tilt_map" to true)
        val police = AppSettings.crowdSourced.police
        assertEquals(MeasurementUnits.METRIC, AppSettings.general.units.getValue(store))
        assertTrue(AppSettings.display.map.tilt.getValue(store))
        // One legacy key feeds two values
        assertEquals(SVSeverityPreset.Value.FIBONACCI, police.severityAlgorithm.preset.getValue(store))
        assertEquals(SVAlertingStrategy.Value.COMBINED, police.alertingStrategy.getValue(store))
        assertFalse(store.contains("measurement_units") || store.contains("police_severity_strategy"))
        // A restart reads the migrated value back from the preferences file
        assertEquals(MeasurementUnits.METRIC, AppSettings.general.units.getValue(SettingsStore(context)))
    }

    @Test
    fun defaultsAppear() {
        val store = startStore()
        assertEquals(emptyList<String>(), AppSettings.getAllRecurively(store).map { it.key }.filterNot { store.contains(it) }.toList())
        assertEquals("US", store.get(AppSettings.general.units.key))
    }

    @Test
    fun packOverridesAndBlockedValueFallsBack() {
        val store = startStore()
        val units = AppSettings.general.units
        val autoStart = AppSettings.general.autoStartService
        AppSettings.profiles.createNew(store, "Trip")
        val pack = AppSettings.profiles.getProfilesSG(store).single()
        val autoStartBefore = autoStart.getValue(store)
        units.putValue(store, MeasurementUnits.METRIC)
        autoStart.putValue(store, !autoStartBefore)
        pack.addPreference(store, units)
        pack.addPreference(store, autoStart)
        units.putValue(store, MeasurementUnits.US)
        autoStart.putValue(store, autoStartBefore)

        val packView = ProfileSettingsAccessor(store, pack.profileId)
        assertEquals(MeasurementUnits.METRIC, units.getValue(packView))
        pack.blockPreference(store, units)
        assertEquals(MeasurementUnits.US, units.getValue(packView))

        store.activateProfile(pack.profileId)
        assertEquals(!autoStartBefore, autoStart.getValue(store))
        assertEquals(MeasurementUnits.US, units.getValue(store))
    }

    @Test
    fun cameraUrlKeepsTheCaseOfItsPath() {
        val store = startStore()
        AppSettings.cameras.source.url.putValue(store, " Cameras.Example/ExCam.json")
        assertEquals("https://cameras.example/ExCam.json", AppSettings.cameras.source.url.getValue(store))
    }

    @Test
    fun camerasTypesHideWhileTheCameraUrlIsEmpty() {
        val store = startStore()
        AppSettings.cameras.enable.putValue(store, true)
        AppSettings.cameras.source.type.putValue(store, SVSourceType.Value.URL)
        assertFalse(AppSettings.cameras.types.getIsVisible(store))
        AppSettings.cameras.source.url.putValue(store, "cameras.example/excam.json")
        assertTrue(AppSettings.cameras.types.getIsVisible(store))
    }

    @Test
    fun oneDecisionPerNotificationComponent() {
        val store = startStore()
        val police = AppSettings.notifications.police
        val ids = listOf("alert")
        // Given: every method on, minimum severity 3
        listOf<BaseSVSwitch<*>>(police.beeper.enable, police.bogey.enable, police.tts.enable, police.screenFlasher.enable,
            police.flashLight.enable, police.vibration.enable, police.systemNotification.enable, police.alertBadge.enable,
            police.mapMarker.enable).forEach { it.putValue(store, true) }
        listOf<BaseSV<Int, Int, *>>(police.beeper.minSeverity, police.bogey.minSeverity, police.tts.minSeverity,
            police.screenFlasher.minSeverity, police.flashLight.minSeverity, police.vibration.minSeverity,
            police.systemNotification.minSeverity, police.alertBadge.minSev).forEach { it.putValue(store, 3) }

        // Activation speed: with no speed limit known, the fixed speed; a standing driver is slower
        police.beeper.activationSpeed.fixedSpeed.us.putValue(store, 25.0)
        assertEquals(UnitConversions.mphToMps(25.0), police.beeper.activationSpeed.getActivationSpeedMps(store, null), 1e-9)
        assertNull(police.beeper.getBackgroundSound(store, 3.0, null, null))
        listOf(police.beeper.activationSpeed, police.bogey.activationSpeed, police.tts.activationSpeed)
            .forEach { it.fixedSpeed.us.putValue(store, 0.0) }

        val decisions = mapOf<String, (Int) -> Boolean>(
            "beeper" to { s: Int -> police.beeper.getBackgroundSound(store, s.toDouble(), null, null) != null },
            "bogey" to { s: Int -> police.bogey.getBogeySound(store, s, null, ids) != null },
            "tts" to { s: Int -> police.tts.getTTSRequest(store, s, null, ids) { "Police ahead" }?.text == "Police ahead" },
            "screen flasher" to { s: Int -> police.screenFlasher.getRequest(store, s, ids) != null },
            "flash light" to { s: Int -> police.flashLight.getRequest(store, s, ids) != null },
            "vibration" to { s: Int -> police.vibration.getRequest(store, s, ids) != null },
            "notification" to { s: Int -> police.systemNotification.check(store, s) },
            "badge" to { s: Int -> police.alertBadge.check(store, s) },
        )
        decisions.forEach { (name, decide) -> assertEquals(name, listOf(false, true), listOf(decide(2), decide(3))) }

        police.mapMarker.icon.putValue(store, SVMapIcon.Value.ACTIVE_ONLY)
        police.mapMarker.label.putValue(store, SVMapLabel.Value.NEVER_SHOW)
        val marker = police.mapMarker
        assertEquals(listOf(false, true, false), listOf(marker.checkIcon(store, false), marker.checkIcon(store, true), marker.checkLabel(store, true)))
    }
}
