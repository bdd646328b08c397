/*
 * Builds the display data for one lockout alert in the alert list, or returns null when the alert
 * should not be shown. The factory is a function object. Each invoke reads the alert's visibility,
 * badge rule, strength, band, direction and lockout state, plus the threat and active flags of the
 * holder's alert. It turns these into strings, a distance value and theme color attributes, and
 * packs them by position into AlertListItemData. Every call recomputes everything from the alert's
 * current state and caches nothing.
 */
package app.alerts3

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.lockouts.SVDeviceLockoutsIntegration
import com.privobex.app.support.alerts.AlertListItemData
import units.UnitConversions

/**
 * Holds a single alert and produces its list item on each invoke.
 */
class AlertListItemFactory(private val alert: LockoutAlert) : () -> AlertListItemData? {
    override fun invoke(): AlertListItemData? {
        val alert = alert

        // Either condition alone hides the item: the alert is marked DISCARD, or its rule set's
        // badge check fails for this alert's acc and severity.
        if (alert.visibility.value == LockoutAlert.Visibility.DISCARD || !alert.ruleSet.alertBadge.check(alert.acc, alert.severity))
            return null

        // Strengths below 0.001 show as "Latch". Otherwise adding 0.99999 before truncation rounds
        // the percentage up, so 0.421 gives 43.09999, shown as "43%", while exactly 0.5 gives
        // 50.99999, shown as "50%".
        val strengthString = if (alert.adjustedStrength < 0.001) "Latch" else
            "%d%%".format((alert.adjustedStrength * 100 + 0.99999).toInt())
        // Each band's frequency gets three decimals after the band name, and laser shows no
        // frequency. The when is exhaustive, so a new Band value must be added here and in
        // bandString before the code compiles.
        var frequencyString = when (alert.band) {
            LockoutAlert.Band.KA    -> "Ka-band %.3f".format(alert.frequency)
            LockoutAlert.Band.K     -> "K-band %.3f".format(alert.frequency)
            LockoutAlert.Band.X     -> "X-band %.3f".format(alert.frequency)
            LockoutAlert.Band.LASER -> "Laser"
            LockoutAlert.Band.MRCD  -> "MRCD %.3f".format(alert.frequency)
            LockoutAlert.Band.MRCT  -> "MRCT %.3f".format(alert.frequency)
            LockoutAlert.Band.GATSO -> "Gatso %.3f".format(alert.frequency)
        }
        var bandString = when (alert.band) {
            LockoutAlert.Band.KA    -> "Ka-band"
            LockoutAlert.Band.K     -> "K-band"
            LockoutAlert.Band.X     -> "X-band"
            LockoutAlert.Band.LASER -> "Laser"
            LockoutAlert.Band.MRCD  -> "MRCD"
            LockoutAlert.Band.MRCT  -> "MRCT"
            LockoutAlert.Band.GATSO -> "Gatso"
        }

        // POP alerts get a "POP " prefix; the band name also drops its "-band" suffix
        if (alert.isPop()) {
            frequencyString = "POP $frequencyString"
            // The frequency string keeps its suffix, giving for example "POP Ka-band 34.700",
            // while the band string becomes "POP Ka".
            bandString = "POP $bandString".replace("-band","")
        }

        // Rule names come through a RuleNameMapper built from this alert and are joined with ", ".
        // An empty frequencyRules list yields an empty string.
        val names = alert.frequencyRules.joinToString(", ", transform = RuleNameMapper(alert))

        // FRONT is 0.0. The REAR value differs for laser. UNKNOWN goes through UnitConversions.
        val distance = when (alert.direction) {
            LockoutAlert.Direction.FRONT -> 0.0
            LockoutAlert.Direction.REAR -> when (alert.band) {
                LockoutAlert.Band.LASER -> 50397.0
                else -> 50398.0
            }
            LockoutAlert.Direction.SIDE -> 50399.0
            LockoutAlert.Direction.UNKNOWN -> UnitConversions.degreesToRadians(180.0)
        }

        // A muted alert shows "(muted)" whatever the lockout settings. Otherwise the integration
        // setting for this acc decides: IGNORE shows only the alert's lockout label, or "" when it
        // has none. RESPECT appends the device lockout text and drops nulls, so label "A" with
        // Granted gives "A / Device ALO", and no label with NotAllowed gives "".
        val subnameText = if (alert.isMuted) "(muted)" else when (AppSettings.rd.lockouts.deviceLockoutsIntegration.getValue(alert.acc)) {
            SVDeviceLockoutsIntegration.Value.IGNORE  -> alert.lockoutLabel() ?: ""
            SVDeviceLockoutsIntegration.Value.RESPECT -> listOf(
                alert.lockoutLabel(),
                when (alert.deviceLockout) {
                    is LockoutAlert.AloPermission.NotAllowed   -> null
                    is LockoutAlert.AloPermission.Granted -> "Device ALO"
                    is LockoutAlert.AloPermission.Permitted -> "Device LO"
                }
            ).filterNotNull().joinToString(" / ")
        }

        // Color attributes depend on the threat level and on whether the alert is active
        val unusedLazyE: Lazy<AlertHolder> = alert.alertContext
        // An inactive alert gets the neutral surface-variant container whatever its threat level.
        // An active alert gets the high-threat or low-threat container.
        val alertColorInt = with((unusedLazyE.value as AlertHolder).alert) {
            when (isHighThreat) {
                true -> when (isActive) {
                    true -> R.attr.colorHighthreatContainer
                    false -> R.attr.colorSurfaceVariant
                }
                false -> when (isActive) {
                    true -> R.attr.colorLowthreatContainer
                    false -> R.attr.colorSurfaceVariant
                }
            }
        }
        // The on-colors mirror the container choice above, so content stays paired with its
        // background.
        val alertOnColorInt = with((unusedLazyE.value as AlertHolder).alert) {
            when (isHighThreat) {
                true -> when (isActive) {
                    true -> R.attr.colorOnHighthreatContainer
                    false -> R.attr.colorOnSurfaceVariant
                }
                false -> when (isActive) {
                    true -> R.attr.colorOnLowthreatContainer
                    false -> R.attr.colorOnSurfaceVariant
                }
            }
        }
        // Text uses the threat color itself only while the alert is active and falls back to
        // colorOnSurface otherwise.
        val textColorInt = with((unusedLazyE.value as AlertHolder).alert) {
            when (isHighThreat) {
                true -> when (isActive) {
                    true -> R.attr.colorHighthreat
                    false -> R.attr.colorOnSurface
                }
                false -> when (isActive) {
                    true -> R.attr.colorLowthreat
                    false -> R.attr.colorOnSurface
                }
            }
        }

        // This container reuses the plain threat colors when active, with matching on-colors
        // below.
        val frequencyContainerColorInt = with((unusedLazyE.value as AlertHolder).alert) {
            when (isHighThreat) {
                true -> when (isActive) {
                    true -> R.attr.colorHighthreat
                    false -> R.attr.colorSurfaceVariant
                }
                false -> when (isActive) {
                    true -> R.attr.colorLowthreat
                    false -> R.attr.colorSurfaceVariant
                }
            }
        }
        val frequencyContainerOnColorInt = with((unusedLazyE.value as AlertHolder).alert) {
            when (isHighThreat) {
                true -> when (isActive) {
                    true -> R.attr.colorOnHighthreat
                    false -> R.attr.colorOnSurfaceVariant
                }
                false -> when (isActive) {
                    true -> R.attr.colorOnLowthreat
                    false -> R.attr.colorOnSurfaceVariant
                }
            }
        }

        // Arguments are positional, so their order must match the AlertListItemData constructor.
        // strengthString is passed twice, and the last argument is the bare three-decimal
        // frequency, which is given even for laser.
        return AlertListItemData(
            frequencyString,
            "",
            strengthString,
            names,
            distance,
            null,
            subnameText,
            alertColorInt,
            alertOnColorInt,
            textColorInt,
            alert.severity,
            bandString,
            frequencyContainerColorInt,
            frequencyContainerOnColorInt,
            strengthString,
            "%.3f".format(alert.frequency),
        )
    }
}
