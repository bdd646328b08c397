package com.privobex.app.settings.definitions.rd.frequency_rules

import app.alerts3.LockoutAlert
import app.alerts3.LockoutAlert.Band
import app.alerts3.LockoutAlert.Direction
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency.SVFrequencyMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** A frequency rule matches a radar alert by band, direction and frequency range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FrequencyRuleMatchTest {
    private val store = SettingsStore(RuntimeEnvironment.getApplication())

    private inner class Radar(override val band: Band, override val direction: Direction, override val frequency: Double) :
        LockoutAlert(store, "1", null, null) {
        override fun detectorShortName() = "DS1"
        override val deviceLockout: AloPermission = AloPermission.NotAllowed
        override val strength = 0.5
        override fun isPop() = false
    }

    @Test
    fun ruleMatchesAndDoesNotMatch() {
        val rule = SGOneFrequencyRule(AppSettings.rd.frequencyRules, 1)
        assertTrue(rule.match(store, Radar(Band.K, Direction.REAR, 24.150)))
        rule.directions.rear.putValue(store, false)
        assertFalse(rule.match(store, Radar(Band.K, Direction.REAR, 24.150)))
        rule.bands.k.putValue(store, false)
        assertFalse(rule.match(store, Radar(Band.K, Direction.FRONT, 24.150)))
        assertTrue(rule.match(store, Radar(Band.KA, Direction.FRONT, 34.700)))

        // With no fixed-frequency band selected the frequency range applies
        listOf(rule.bands.laser, rule.bands.mrcd, rule.bands.mrct, rule.bands.gatso).forEach { it.putValue(store, false) }
        rule.frequency.mode.putValue(store, SVFrequencyMode.Value.BASIC)
        rule.frequency.min.putValue(store, 24.100)
        rule.frequency.max.putValue(store, 24.200)
        assertTrue(rule.frequency.match(store, Radar(Band.K, Direction.FRONT, 24.150)))
        assertFalse(rule.frequency.match(store, Radar(Band.K, Direction.FRONT, 24.250)))
    }

    @Test
    fun rangesReadBackOnADecimalCommaLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val ranges = SGOneFrequencyRule(AppSettings.rd.frequencyRules, 2).frequency.advanced
            ranges.putValue(store, listOf(24.110 to 24.120))
            assertEquals(listOf(24.110 to 24.120), ranges.getValue(store))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
