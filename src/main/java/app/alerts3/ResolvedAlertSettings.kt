/*
 * Picks, for one alert, the settings group that drives each of eight notification channels. Every
 * channel uses the same lookup. It scans the alert's frequency rules in order and takes the first
 * rule whose enable flag for that channel, read through alert.acc, is true, then uses that rule's
 * override. Without such a rule, it falls back to the low- or high-threat radar defaults in
 * AppSettings. All choices are made once, when the object is built, so later changes to rules or
 * flags are not seen.
 */
package app.alerts3

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration

class ResolvedAlertSettings(
    val alert: LockoutAlert,
) {
    /**
     * Only the first enabled rule counts: if its override is null, the elvis drops straight to the
     * threat default rather than trying a later rule. Example: rules A (flag off) and B (flag on,
     * override set) give B's badge; with no rule enabled, a high-threat alert gets
     * highThreatRadar.alertBadge.
     */
    val alertBadge: BaseSGAlertBadge<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableAlertBadgeOverride.getValue(alert.acc)
        }?.alertBadgeOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.alertBadge
        } else {
            AppSettings.notifications.highThreatRadar.alertBadge
        }

    /**
     * Uses the same first-enabled-rule lookup as the badge, keyed on the beeper flag.
     */
    val beeper: SGBeeper<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableBeeperOverride.getValue(alert.acc)
        }?.beeperOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.beeper
        } else {
            AppSettings.notifications.highThreatRadar.beeper
        }

    val bogey: SGBogey<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableBogeyOverride.getValue(alert.acc)
        }?.bogeyOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.bogey
        } else {
            AppSettings.notifications.highThreatRadar.bogey
        }

    /**
     * This choice is independent of the other channels: a rule can enable only this override and
     * leave every other channel on threat defaults.
     */
    val tts: SGTts<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableTtsOverride.getValue(alert.acc)
        }?.ttsOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.tts
        } else {
            AppSettings.notifications.highThreatRadar.tts
        }

    val screenFlasher: BaseSGScreenFlasher<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableScreenFlasherOverride.getValue(alert.acc)
        }?.screenFlasherOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.screenFlasher
        } else {
            AppSettings.notifications.highThreatRadar.screenFlasher
        }

    val flashLight: SGFlashLight<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableFlashLightOverride.getValue(alert.acc)
        }?.flashLightOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.flashLight
        } else {
            AppSettings.notifications.highThreatRadar.flashLight
        }

    val vibration: SGVibration<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableVibrationOverride.getValue(alert.acc)
        }?.vibrationOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.vibration
        } else {
            AppSettings.notifications.highThreatRadar.vibration
        }

    /**
     * This is the last of the eight lookups; as with the others, an empty rule list always yields
     * the threat-level default.
     */
    val systemNotification: SGSystemNotification<out BaseSG<*>> =
        alert.frequencyRules.firstOrNull {
            it.enableSystemNotificationOverride.getValue(alert.acc)
        }?.systemNotificationOverride ?: if (!alert.isHighThreat) {
            AppSettings.notifications.lowThreatRadar.systemNotification
        } else {
            AppSettings.notifications.highThreatRadar.systemNotification
        }
}
